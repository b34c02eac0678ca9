/*
 * Stand-in for the MuPDF viewer's reader view (customised MuPDF viewer library, not served by any
 * registry): one page, fitted inside the view and centred; it can be moved, not zoomed.
 */
package com.artifex.mupdf.viewer;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ReaderView extends FrameLayout {
    public interface OnInitialPageLoadListener {
        void onInitialPageLoad();
    }

    public boolean tapDisabled;
    private final MuPDFCore core;
    private final PageView pageView;
    private boolean blockUntilLoad;
    private boolean loaded;
    private OnInitialPageLoadListener initialLoadListener;

    public ReaderView(Context context, MuPDFCore core, int page) {
        super(context);
        this.core = core;
        pageView = new PageView(context, core, page);
        addView(pageView, new LayoutParams(0, 0));
    }

    private boolean fitToWidth;

    /** Screen mode 1 fits the page to the view's width, 0 fits it whole; the stand-in only keeps the mode. */
    public void showWithScreenMode(int mode) {
        fitToWidth = mode == 1;
    }

    public void toggleFitToWidth() {
        fitToWidth = !fitToWidth;
    }

    public boolean isFitToWidth() {
        return fitToWidth;
    }

    /** Zooms to a link's area; the stand-in cannot zoom and keeps the page as it is. */
    public void zoomToLinkRect(android.graphics.RectF rect, HitLinkInfo link) {
    }

    public View getDisplayedView() {
        return pageView;
    }

    public void setBlockUserInteractionUntilInitialLoad(boolean block) {
        blockUntilLoad = block;
    }

    public void setOnInitialPageLoadListener(OnInitialPageLoadListener listener) {
        initialLoadListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        PointF size = core.getPageSize(0);
        int w = right - left, h = bottom - top;
        float scale = Math.min(w / size.x, h / size.y);
        int pw = Math.round(size.x * scale), ph = Math.round(size.y * scale);
        if (pageView.getWidth() != pw || pageView.getHeight() != ph) {
            pageView.measure(MeasureSpec.makeMeasureSpec(pw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ph, MeasureSpec.EXACTLY));
            int l = (w - pw) / 2, t = (h - ph) / 2;
            pageView.layout(l, t, l + pw, t + ph);
        }
        if (!loaded && pageView.isRendered()) {
            loaded = true;
            post(() -> {
                if (initialLoadListener != null) initialLoadListener.onInitialPageLoad();
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (blockUntilLoad && !loaded) || super.onInterceptTouchEvent(ev);
    }

    /** Moves the page by the given distance, keeping it inside the view where it fits. */
    public void movePositionBy(float dx, float dy) {
        pageView.offsetLeftAndRight(clamp(Math.round(dx), pageView.getLeft(), pageView.getWidth(), getWidth()));
        pageView.offsetTopAndBottom(clamp(Math.round(dy), pageView.getTop(), pageView.getHeight(), getHeight()));
    }

    private static int clamp(int d, int start, int size, int room) {
        int min = Math.min(0, room - size) - start, max = Math.max(0, room - size) - start;
        return Math.max(min, Math.min(max, d));
    }

    /** Redraws the page without laying it out again. */
    public void lightRefresh() {
        pageView.invalidate();
    }

    /** Whether the page reaches past the view's edge on the side it would move towards. */
    public boolean hasHorizontalScrollableArea(boolean left) {
        return left ? pageView.getRight() > getWidth() : pageView.getLeft() < 0;
    }
}
