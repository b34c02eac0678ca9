/*
 * Downloads the URL in the PDF_ATTACHMENT_URL extra on a background thread into attachment.pdf in
 * the cache, then posts back to the main thread. There showPages renders every page of the file
 * with PdfRenderer into a bitmap and adds one ImageView per page to the pages layout. The progress
 * bar stays until that point; a failed download passes null to showPages, and any exception there
 * ends in a toast.
 */
package com.selsadex.pdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * A PDF attachment linked from an article (its URL in PDF_ATTACHMENT_URL): downloaded into the
 * cache, then its pages shown one under the other.
 */
public class PdfUrlActivity extends Activity {
    LinearLayout pages;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_url_activity);
        findViewById(R.id.pdf_back).setOnClickListener(new PdfUrlActivityBackListener(this));
        pages = (LinearLayout) findViewById(R.id.pdf_pages);
        progressBar = (ProgressBar) findViewById(R.id.pdf_progress);
        final String url = getIntent().getStringExtra("PDF_ATTACHMENT_URL");
        final File file = new File(getCacheDir(), "attachment.pdf");
        // Main-looper handler, so showPages and its view changes run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies until read reports the end of the stream with -1.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                }
                // Copied to a final local so the posted runnable can capture it.
                final boolean downloaded = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPages(downloaded ? file : null);
                    }
                });
            }
        }).start();
    }

    void showPages(File file) {
        progressBar.setVisibility(ProgressBar.GONE);
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap;
                // PdfRenderer allows only one open page at a time, so each page is closed in
                // finally before the next one is opened, even if rendering fails.
                try {
                    // The bitmap takes the page's own width and height; ARGB_8888 is the format
                    // that render draws into.
                    bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                } finally {
                    page.close();
                }
                ImageView image = new ImageView(this);
                image.setImageBitmap(bitmap);
                pages.addView(image);
            }
        } catch (Exception e) {
            Toast.makeText(this, "The PDF could not be opened", Toast.LENGTH_LONG).show();
        }
    }
}
