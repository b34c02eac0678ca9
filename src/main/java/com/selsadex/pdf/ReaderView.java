/*
 * Hosts a Radaee PDFViewDual inside an Android View and forwards drawing, scroll computation,
 * touch events and resizes to it. PDFOpen must be called before the view draws or reacts to touch,
 * and PDFClose releases it and clears the document and listener. Each resize keeps the page point
 * under the centre in place and records the resulting scale in init_scale, which isScaled compares
 * against. Double tap zooms in by Global.zoomStep, OnPDFInvalidate triggers a redraw, and the
 * other listener callbacks are empty.
 */
package com.selsadex.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.view.PDFVPage;
import com.radaee.view.PDFView;
import com.radaee.view.PDFViewDual;

public class ReaderView extends View implements PDFView.PDFViewListener {

    private PDFReaderListener m_listener;

    private PDFView m_view = null;

    private Document m_doc = null;

    /**
     * A negative value means no pending scale; onSizeChanged applies a value of zero or more once
     * and then resets it to -1.
     */
    private float m_scale = -1;

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface PDFReaderListener {

    }

    public void PDFOpen(Document doc, boolean rtol, PDFReaderListener lis) {
        m_listener = lis;
        m_doc = doc;
        PDFViewDual _view = new PDFViewDual(getContext());
        _view.vSetLayoutPara(null, null, rtol, false);
        m_view = _view;
        m_view.vOpen(m_doc, 4, Color.LTGRAY, this);
        // If the view is not laid out yet, both sizes are 0 here; onSizeChanged passes the real
        // size once layout happens.
        m_view.vResize(getWidth(), getHeight());
    }

    public void PDFClose() {
        if (m_view != null) {
            m_view.vClose();
            m_view = null;
        }
        m_doc = null;
        m_listener = null;
        // Redraws so that onDraw runs with m_view null and draws nothing.
        invalidate();
    }

    @Override
    public void OnPDFPageDisplayed(Canvas canvas, PDFVPage vpage) {
    }

    @Override
    public void OnPDFPageChanged(int pageno) {
    }

    @Override
    public void OnPDFSelecting(Canvas canvas, int[] rect1, int[] rect2) {
    }

    @Override
    public void OnPDFSelectEnd() {
    }

    @Override
    public void OnPDFFound(boolean succ) {
    }

    @Override
    public void OnPDFInvalidate(boolean post) {
        // postInvalidate can be called from any thread; the post flag is ignored.
        postInvalidate();
    }

    @Override
    public boolean OnPDFSingleTapped(float x, float y) {
        return false;
    }

    @Override
    public boolean OnPDFDoubleTapped(float x, float y) {
        // Zoom is anchored at the tap point: a scale of 1.0 becomes 1.0 + zoomStep.
        m_view.vSetScale(m_view.vGetScale() + Global.zoomStep, x, y);
        return true;
    }

    @Override
    public void OnPDFLongPressed(float x, float y) {
    }

    @Override
    public void OnPDFShowPressed(float x, float y) {
    }

    @Override
    public void computeScroll() {
        if (m_view != null) {
            m_view.vComputeScroll();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(m_view != null) m_view.vDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero or negative sizes fall back to the view's current width and height.
        if(w <= 0 || h<=0){
            w = getWidth();
            h = getHeight();
        }
        // The page position under the centre is captured before resizing, so the same spot can be
        // re-centred once the new size and fit scale apply. Without an open view there is nothing
        // to resize.
        if (m_view == null) return;
        PDFView.PDFPos pos = m_view.vGetPos(w/2, h/2);
        m_view.vResize(w, h);
        // Applies scale 0 before restoring the centre position, so that the position is set at the
        // new scale.
        m_view.vSetScale(0, 0, 0);
        if(pos != null) m_view.vSetPos(pos, w/2, h/2);
        if(m_scale >= 0)
        {
            m_view.vSetScale(m_scale, 0, 0);
            m_scale = -1;
        }
        // Baseline for isScaled, taken after any pending m_scale has been applied.
        init_scale = m_view.vGetScale();
    }

    private float init_scale;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (m_view == null ? false : m_view.vTouchEvent(event));
    }

    public boolean isScaled()
    {
        // True only when zoomed in beyond the scale recorded at the last resize; false when no
        // view is open.
        return m_view != null && m_view.vGetScale() > init_scale;
    }
}
