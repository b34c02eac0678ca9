/*
 * Stand-in for Radaee PDF's PDFView (the Radaee PDF library is not served by any registry): shows
 * one page of the Document at a time, fitted to the view and scaled about a point; taps go to the
 * listener and a horizontal fling turns the page.
 */
package com.radaee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.radaee.pdf.Document;

public class PDFView {
    public interface PDFViewListener {
        void OnPDFPageDisplayed(Canvas canvas, PDFVPage vpage);
        void OnPDFPageChanged(int pageno);
        void OnPDFSelecting(Canvas canvas, int[] rect1, int[] rect2);
        void OnPDFSelectEnd();
        void OnPDFFound(boolean succ);
        void OnPDFInvalidate(boolean post);
        boolean OnPDFSingleTapped(float x, float y);
        boolean OnPDFDoubleTapped(float x, float y);
        void OnPDFLongPressed(float x, float y);
        void OnPDFShowPressed(float x, float y);
    }

    /** A point of a page, in PDF points. */
    public static class PDFPos {
        public int pageno;
        public float x;
        public float y;
    }

    protected Document m_doc;
    protected PDFViewListener m_listener;
    protected int m_w;
    protected int m_h;
    protected int m_pageno;
    private float m_scale;
    private float m_min_scale;
    private float m_x;
    private float m_y;
    private Bitmap m_bmp;
    private final GestureDetector m_gesture;

    public PDFView(Context context) {
        m_gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return m_listener != null && m_listener.OnPDFSingleTapped(e.getX(), e.getY());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return m_listener != null && m_listener.OnPDFDoubleTapped(e.getX(), e.getY());
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (m_listener != null) m_listener.OnPDFLongPressed(e.getX(), e.getY());
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (m_scale > m_min_scale || Math.abs(vx) < Math.abs(vy)) return false;
                vGotoPage(m_pageno + (vx < 0 ? 1 : -1));
                return true;
            }
        });
    }

    /**
     * page_gap and back_color are ignored here, while the library uses them to space the pages and
     * fill the background.
     */
    public void vOpen(Document doc, int page_gap, int back_color, PDFViewListener listener) {
        m_doc = doc;
        m_listener = listener;
        m_pageno = 0;
    }

    public void vClose() {
        m_doc = null;
        m_listener = null;
        m_bmp = null;
    }

    public void vResize(int w, int h) {
        if (w <= 0 || h <= 0 || m_doc == null || m_doc.GetPageCount() == 0) return;
        m_w = w;
        m_h = h;
        m_min_scale = Math.min(w / m_doc.GetPageWidth(m_pageno), h / m_doc.GetPageHeight(m_pageno));
        if (m_scale < m_min_scale) m_scale = m_min_scale;
        m_bmp = null;
    }

    public int vGetPageCount() {
        return m_doc == null ? 0 : m_doc.GetPageCount();
    }

    public void vGotoPage(int pageno) {
        if (m_doc == null || pageno < 0 || pageno >= m_doc.GetPageCount() || pageno == m_pageno) return;
        m_pageno = pageno;
        m_scale = 0;
        m_x = m_y = 0;
        vResize(m_w, m_h);
        if (m_listener != null) {
            m_listener.OnPDFPageChanged(pageno);
            m_listener.OnPDFInvalidate(true);
        }
    }

    public int vGetPageNo() {
        return m_pageno;
    }

    public float vGetScale() {
        return m_scale;
    }

    public float vGetMinScale() {
        return m_min_scale;
    }

    public float vGetMaxScale() {
        return m_min_scale * 12;
    }

    /** Scales about the view point (x, y); 0 or less returns to the fitted scale. */
    public void vSetScale(float scale, float x, float y) {
        float s = Math.max(m_min_scale, Math.min(scale, vGetMaxScale()));
        if (m_scale > 0) {
            m_x = (m_x + x) * s / m_scale - x;
            m_y = (m_y + y) * s / m_scale - y;
        }
        m_scale = s;
        if (s == m_min_scale) m_x = m_y = 0;
        if (m_listener != null) m_listener.OnPDFInvalidate(false);
    }

    public PDFPos vGetPos(int x, int y) {
        if (m_doc == null || m_scale <= 0) return null;
        PDFPos pos = new PDFPos();
        pos.pageno = m_pageno;
        pos.x = (m_x + x) / m_scale;
        pos.y = m_doc.GetPageHeight(m_pageno) - (m_y + y) / m_scale;
        return pos;
    }

    public void vSetPos(PDFPos pos, int x, int y) {
        if (m_doc == null || pos == null) return;
        m_pageno = pos.pageno;
        m_x = pos.x * m_scale - x;
        m_y = (m_doc.GetPageHeight(m_pageno) - pos.y) * m_scale - y;
    }

    /**
     * Does nothing in this stub, unlike the library, which moves the view along an ongoing fling
     * scroll here.
     */
    public void vComputeScroll() {
    }

    /**
     * Zoom only stretches the bitmap rendered once at the fitted scale, whereas the library
     * renders the page at the current scale, so a zoomed page here shows enlarged pixels.
     */
    public void vDraw(Canvas canvas) {
        if (m_doc == null || m_w <= 0 || m_doc.GetPageCount() == 0) return;
        if (m_bmp == null) {
            m_bmp = m_doc.RenderPage(m_pageno, (int) (m_doc.GetPageWidth(m_pageno) * m_min_scale),
                    (int) (m_doc.GetPageHeight(m_pageno) * m_min_scale));
        }
        Matrix matrix = new Matrix();
        matrix.setScale(m_scale / m_min_scale, m_scale / m_min_scale);
        matrix.postTranslate(-m_x, -m_y);
        canvas.drawBitmap(m_bmp, matrix, null);
        if (m_listener != null) m_listener.OnPDFPageDisplayed(canvas, new PDFVPage(m_pageno));
    }

    public boolean vTouchEvent(MotionEvent event) {
        return m_gesture.onTouchEvent(event);
    }
}
