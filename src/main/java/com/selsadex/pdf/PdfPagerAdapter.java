/*
 * Pager adapter for PDFActivity. Its count is the live size of activity.pages, and each page gets
 * a new reader that is opened through activity.openPage if its file is ready. The readers on
 * screen are kept by position, so showDownloaded can retry the ones that are still empty.
 */
package com.selsadex.pdf;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.radaee.pdf.Document;

import java.util.HashMap;

/**
 * One page reader per page of the PDFActivity's paper; a reader opens its page once it is
 * downloaded.
 */
class PdfPagerAdapter extends PagerAdapter {
    private final PDFActivity activity;
    final HashMap<Integer, SPHCustomizedRadaeePDFReader> readers = new HashMap<Integer, SPHCustomizedRadaeePDFReader>();

    PdfPagerAdapter(PDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SPHCustomizedRadaeePDFReader reader = new SPHCustomizedRadaeePDFReader(activity, null);
        container.addView(reader, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        readers.put(position, reader);
        open(position, reader);
        return reader;
    }

    private void open(int position, SPHCustomizedRadaeePDFReader reader) {
        // Readers that are already open are skipped, so repeated showDownloaded calls decrypt each
        // page only once per reader.
        if (reader.PDFGetDoc() != null) return;
        Document doc = activity.openPage(position);
        if (doc != null) reader.PDFOpen(doc, false, null);
    }

    /** Opens the pages shown whose files have arrived. */
    void showDownloaded() {
        for (Integer position : readers.keySet()) {
            open(position, readers.get(position));
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        SPHCustomizedRadaeePDFReader reader = (SPHCustomizedRadaeePDFReader) object;
        // The reader is closed and dropped from readers, so later download callbacks do not touch
        // pages the pager has released.
        reader.PDFClose();
        container.removeView(reader);
        readers.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
