/*
 * Stand-in for Radaee PDF's PDFReader (the Radaee PDF library is not served by any registry): the
 * view that opens a Document in a page view (view/PDFView) and hands drawing, size and touch to it.
 */
package com.radaee.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.view.PDFVPage;
import com.radaee.view.PDFView;
import com.radaee.view.PDFViewDual;

public class PDFReader extends View implements PDFView.PDFViewListener {
    public interface PDFReaderListener {
        void OnPageChanged(int pageno);
    }

    protected PDFView m_view;
    protected Document m_doc;
    private PDFReaderListener m_listener;

    public PDFReader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void PDFOpen(Document doc, boolean rtol, PDFReaderListener listener) {
        m_doc = doc;
        m_listener = listener;
        PDFViewDual view = new PDFViewDual(getContext());
        view.vSetLayoutPara(null, null, rtol, false);
        m_view = view;
        m_view.vOpen(doc, 4, Color.LTGRAY, this);
        m_view.vResize(getWidth(), getHeight());
        invalidate();
    }

    public Document PDFGetDoc() {
        return m_doc;
    }

    public void PDFClose() {
        if (m_view != null) m_view.vClose();
        m_view = null;
        m_doc = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (m_view != null) m_view.vResize(w, h);
    }

    @Override
    public void computeScroll() {
        if (m_view != null) m_view.vComputeScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (m_view != null) m_view.vDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return m_view != null && m_view.vTouchEvent(event);
    }

    @Override
    public void OnPDFPageDisplayed(Canvas canvas, PDFVPage vpage) {
    }

    @Override
    public void OnPDFPageChanged(int pageno) {
        if (m_listener != null) m_listener.OnPageChanged(pageno);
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
        if (post) postInvalidate(); else invalidate();
    }

    @Override
    public boolean OnPDFSingleTapped(float x, float y) {
        return false;
    }

    @Override
    public boolean OnPDFDoubleTapped(float x, float y) {
        return false;
    }

    @Override
    public void OnPDFLongPressed(float x, float y) {
    }

    @Override
    public void OnPDFShowPressed(float x, float y) {
    }
}
