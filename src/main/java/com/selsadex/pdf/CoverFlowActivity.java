/*
 * Cover list screen of the PDF module. onCreate stores the intent's main folder and base URL in
 * SPHApplication, binds a CoverflowAdapter to the covers and coverLinks lists, and starts a
 * CoverJsonParser on coverUrl that reports back through gotCover, errorGettingCover and getDates.
 * Tapping a cover records its publication date globally and hands off to the host's subscription
 * check. Cover image downloads report through the DownloadFileCallback methods, which refresh the
 * list or hide a loading indicator.
 */
package com.selsadex.pdf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selsadex.controller.NetworkMonitorSingleton;
import com.selsadex.controller.SPHApplication;
import com.selsadex.download.DownloadFile;
import com.selsadex.download.DownloadFileCallback;
import com.selsadex.download.PDFCover;
import com.selsadex.json.CoverJsonParser;
import com.selsadex.testjson.PdfCoverCallBack;
import com.selsadex.util.ImageUtility;
import com.selsadex.util.PdfUtil;

import java.util.ArrayList;

/**
 * The PDF module's entry screen: the covers of the cover feed (extra "coverUrl"), each opening that
 * day's paper once the host has verified the user's subscription.
 */
public class CoverFlowActivity extends Activity implements PdfCoverCallBack, DownloadFileCallback, AdapterView.OnItemClickListener {
    protected String baseUrl;
    protected String coverUrl;
    /**
     * covers and coverLinks are kept in the same order, so index i of both is the same cover; the
     * adapter holds both lists, so they are cleared and refilled, never replaced.
     */
    protected final ArrayList<PDFCover> covers = new ArrayList<PDFCover>();
    private final ArrayList<String> coverLinks = new ArrayList<String>();
    protected CoverflowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_cover_activity);
        findViewById(R.id.pdf_back).setOnClickListener(backListener());
        baseUrl = getIntent().getStringExtra("baseUrl");
        coverUrl = getIntent().getStringExtra("coverUrl");
        SPHApplication.setMainFolder(getIntent().getStringExtra("mainFolder"));
        SPHApplication.setBaseUrl(baseUrl);
        adapter = new CoverflowAdapter(this, coverLinks, covers, new ImageUtility(getResources().getDisplayMetrics().widthPixels));
        ListView list = (ListView) findViewById(R.id.cover_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // Runs before the connected flag is read and passed to the parser.
        NetworkMonitorSingleton.instance.checkIfOnlineFirstTime(this);
        new CoverJsonParser(this, coverUrl, NetworkMonitorSingleton.instance.connected).start();
    }

    protected View.OnClickListener backListener() {
        return new CoverFlowActivityBackListener(this);
    }

    @Override
    public void gotCover(ArrayList<PDFCover> cover) {
        covers.clear();
        covers.addAll(cover);
        coverLinks.clear();
        for (PDFCover c : cover) {
            coverLinks.add(c.getCover());
        }
        adapter.notifyDataSetChanged();
        // The tagging hook is optional; every use of it checks for null.
        if (SPHApplication.getVerifyTagging() != null) {
            SPHApplication.getVerifyTagging().userLoadedCoverPage();
        }
    }

    @Override
    public void errorGettingCover(String error) {
        PdfUtil.getAlert(this, getString(R.string.cover_not_found), getString(R.string.feed_error));
    }

    @Override
    public void getDates(ArrayList<String> dates) {
        SPHApplication.pdfDates = dates;
    }

    /** A cover opens its day's paper through the host's subscription check. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String date = covers.get(position).getPub_date();
        SPHApplication.setDate(date);
        // Written again because the base URL is a shared global that another screen may have
        // changed since onCreate.
        SPHApplication.setBaseUrl(baseUrl);
        if (SPHApplication.getVerifyTagging() != null) {
            SPHApplication.getVerifyTagging().userLoadPDFDate(date);
        }
        SPHApplication.getVerifySubscription().verifyLogin(this);
    }

    /** A cover arrived: the rows are bound again and show it from the card. */
    @Override
    public void downloadSuccess(DownloadFile df, String paperDate) {
        // runOnUiThread lets this callback arrive on any thread while the list itself is refreshed
        // on the UI thread.
        runOnUiThread(adapter::notifyDataSetChanged);
    }

    @Override
    public void downloadFail(DownloadFile df, String errorMessage, String paperDate) {
        // A file may have no loading indicator; the null check is made before posting, and the
        // view is hidden on the UI thread.
        if (df.getCoverloadingIndicator() != null) {
            runOnUiThread(() -> df.getCoverloadingIndicator().setVisibility(View.INVISIBLE));
        }
    }

    @Override
    public void downloadingFile(DownloadFile df, String paperDate) {
    }
}
