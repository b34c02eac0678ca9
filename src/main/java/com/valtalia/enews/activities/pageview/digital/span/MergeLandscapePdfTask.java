package com.valtalia.enews.activities.pageview.digital.span;

import android.os.AsyncTask;

import com.artifex.mupdf.util.PDFUtil;

import java.io.File;
import java.util.List;

/**
 * Merges a spread's two page PDFs (paths: merged, left, right) in the background, then shows the
 * merged PDF in the span's page.
 */
public class MergeLandscapePdfTask extends AsyncTask<String, Void, File> {

    public final SpanPageAdapter adapter;
    public final SpanPageAdapter.SpanHolder holder;
    public final List<String> links;

    public MergeLandscapePdfTask(SpanPageAdapter adapter, SpanPageAdapter.SpanHolder holder, List<String> links) {
        this.adapter = adapter;
        this.holder = holder;
        this.links = links;
    }

    @Override
    protected File doInBackground(String... paths) {
        return PDFUtil.mergePdfFiles(new File(paths[0]), new File(paths[1]), new File(paths[2]));
    }

    @Override
    protected void onPostExecute(File merged) {
        if (merged != null) {
            adapter.loadPdfInView(holder, merged, false, true, links);
        }
    }
}
