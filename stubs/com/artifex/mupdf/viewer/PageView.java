/*
 * Stand-in for the MuPDF viewer's page view (customised MuPDF viewer library, not served by any
 * registry): shows one page rendered by MuPDFCore at the view's size.
 */
package com.artifex.mupdf.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class PageView extends View {
    private final MuPDFCore core;
    private final int page;
    private Bitmap bitmap;

    public PageView(Context context, MuPDFCore core, int page) {
        super(context);
        this.core = core;
        this.page = page;
        // the crop container finds the page by this tag
        setTag("viewB");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) bitmap = core.drawPage(page, w, h);
    }

    boolean isRendered() {
        return bitmap != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /** The part of the page inside rect (view coordinates), clipped to the page. */
    public Bitmap renderVisibleSelection(Rect rect) {
        Rect r = new Rect(rect);
        if (bitmap == null || !r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            throw new IllegalStateException("Selection is outside the page");
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    public Bitmap snapshotBitmap() {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
