/*
 * One day's paper. onCreate turns the intent's date into the feed date, starts a PdfJsonParser on
 * baseUrl plus that date, and sets up a page pager and a strip of page numbers. gotPaper expands
 * each section into one DownloadFile per page, numbers the strip and queues every download. Pages
 * are stored encrypted; openPage decrypts one into the cache and opens it as a Radaee Document,
 * and each downloadSuccess asks the adapter to open the pages that have now arrived.
 */
package com.selsadex.pdf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.radaee.pdf.Document;
import com.selsadex.controller.NetworkMonitorSingleton;
import com.selsadex.controller.SPHApplication;
import com.selsadex.custom.HorizontalListViewSph;
import com.selsadex.custom.ViewPagerWithTapGestreDetection;
import com.selsadex.download.DownloadFile;
import com.selsadex.download.DownloadFileCallback;
import com.selsadex.download.PDFPaper;
import com.selsadex.json.PdfJsonParser;
import com.selsadex.testjson.DownloadPdf;
import com.selsadex.testjson.OneDayPdfCallBack;
import com.selsadex.util.PaperDateUtility;
import com.selsadex.util.PdfUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * The paper of one day (extras "baseUrl" and "date"): its feed at baseUrl + yyyyMMdd lists the
 * sections' page PDFs; each page is downloaded (stored encrypted) and shown in a page reader, with
 * a strip of page numbers below.
 */
public class PDFActivity extends Activity implements OneDayPdfCallBack, DownloadFileCallback, ImageOnTapCallback,
        ViewPager.OnPageChangeListener {

    /** The views of one cover row. */
    public static class ViewHolder {
        public TextView name;
        public ImageView icon;
        public TextView message;
    }

    /**
     * Shared with PdfPagerAdapter, which takes its count and files from here; change it only
     * before notifying that adapter.
     */
    final ArrayList<DownloadFile> pages = new ArrayList<DownloadFile>();
    private final ArrayList<String> pageNumbers = new ArrayList<String>();
    private PdfPagerAdapter pagerAdapter;
    private ArrayAdapter<String> thumbAdapter;
    private HorizontalListViewSph thumbs;
    private DownloadPdf downloadPdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_reader_activity);
        findViewById(R.id.pdf_back).setOnClickListener(v -> finish());
        String date = getIntent().getStringExtra("date");
        ((TextView) findViewById(R.id.pdf_title)).setText(date);
        pagerAdapter = new PdfPagerAdapter(this);
        ViewPagerWithTapGestreDetection pager = (ViewPagerWithTapGestreDetection) findViewById(R.id.pdf_pager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        ViewPagerWithTapGestreDetection.imageOnTapCallback = this;
        thumbs = (HorizontalListViewSph) findViewById(R.id.pdf_thumbs);
        thumbAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, pageNumbers);
        thumbs.setAdapter(thumbAdapter);
        thumbs.setOnItemClickListener((parent, view, position, id) -> pager.setCurrentItem(position));
        downloadPdf = new DownloadPdf(this);
        downloadPdf.setCallback(this);
        // The formatted date is appended to baseUrl to form the day's feed URL and is also passed
        // to the parser as the paper date.
        String paperDate = new PaperDateUtility().formatPaperDate(date);
        NetworkMonitorSingleton.instance.checkIfOnlineFirstTime(this);
        new PdfJsonParser(this, getIntent().getStringExtra("baseUrl") + paperDate,
                NetworkMonitorSingleton.instance.connected, paperDate).start();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so a newer PDFActivity that has already set itself
        // keeps its hook.
        if (ViewPagerWithTapGestreDetection.imageOnTapCallback == this) {
            ViewPagerWithTapGestreDetection.imageOnTapCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public void gotPaper(ArrayList<PDFPaper> papers) {
        pages.clear();
        // A failure part way keeps the pages added so far; after the error alert they are still
        // numbered and downloaded.
        try {
            for (PDFPaper paper : papers) {
                // One DownloadFile per entry of a section's pdf array, sharing that section's URL
                // and date: sections of 3 and 5 files give 8 pages.
                for (int i = 0; i < paper.getPdf().length(); i++) {
                    pages.add(new DownloadFile(paper.getUrl(), null, paper.getPdf().getString(i), null, paper.getDate()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorGettingPaper(e.getMessage());
        }
        pageNumbers.clear();
        for (int i = 1; i <= pages.size(); i++) {
            pageNumbers.add(String.valueOf(i));
        }
        thumbAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        for (int i = 0; i < pages.size(); i++) {
            // Page 0 is the page shown first (see onPageSelected(0) below), so it alone is queued
            // with downloadPriorityPdf.
            if (i == 0) downloadPdf.downloadPriorityPdf(pages.get(i), null);
            else downloadPdf.downloadPdf(pages.get(i), null);
        }
        // Highlights and tags the first page; with no pages, the size check in onPageSelected
        // returns at once.
        onPageSelected(0);
    }

    @Override
    public void errorGettingPaper(String error) {
        PdfUtil.getAlert(this, getString(R.string.pdf_not_found), getString(R.string.feed_error));
    }

    /** The page's file on external storage, or null while it is not downloaded. */
    File pageFile(int position) {
        DownloadFile page = pages.get(position);
        // The folder is external storage, then the feed root folder, the page's paper date and the
        // PDF folder; the page's file name is looked up inside it.
        File file = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + com.selsadex.testjson.FeedConstants.FEED_TAG_ROOT_FOLDER + "/" + page.getPaperDate() + "/"
                + com.selsadex.testjson.FeedConstants.FEED_TAG_PDFS, page.getFileName());
        return file.exists() ? file : null;
    }

    /** Decrypts the downloaded page (see BaseThread) into the cache and opens it; null if it cannot be read. */
    Document openPage(int position) {
        File file = pageFile(position);
        if (file == null) return null;
        try {
            // The key is the SHA-1 digest of DownloadFile's encryption key string in UTF-8, which
            // is 20 bytes, cut to its first 16 bytes for a 128-bit AES key; it must match the key
            // the download side encrypted with.
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-1")
                    .digest(DownloadFile.getEncryptionKey().getBytes("UTF-8")), 16);
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            // The plain copy takes the page's file name in the cache directory and is written over
            // on each open.
            File plain = new File(getCacheDir(), file.getName());
            try (InputStream in = new CipherInputStream(new FileInputStream(file), cipher);
                 OutputStream out = new FileOutputStream(plain)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
            }
            Document doc = new Document();
            // A result of 0 from Open is taken as success; any other code, or any exception, gives
            // null, so the reader stays empty.
            return doc.Open(plain.getAbsolutePath(), null) == 0 ? doc : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void downloadSuccess(DownloadFile df, String paperDate) {
        // Any finished download may complete a page already on screen, so every live reader is
        // retried on the UI thread.
        runOnUiThread(pagerAdapter::showDownloaded);
    }

    @Override
    public void downloadFail(DownloadFile df, String errorMessage, String paperDate) {
    }

    @Override
    public void downloadingFile(DownloadFile df, String paperDate) {
    }

    /** A tap on the page shows or hides the page strip. */
    @Override
    public void tapDetected() {
        thumbs.setVisibility(thumbs.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageSelected(int position) {
        // Positions past the end of the list, including 0 on an empty paper, are ignored.
        if (position >= pages.size()) return;
        thumbs.setHighlight(position);
        if (SPHApplication.getVerifyTagging() != null) {
            DownloadFile page = pages.get(position);
            // Tagging counts pages from 1, so position 0 is reported as page 1, together with the
            // page's URL and file name joined by a slash.
            SPHApplication.getVerifyTagging().userLoadedPDFpage(page.getPaperDate(), position + 1, page.getUrl() + "/" + page.getFileName());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
