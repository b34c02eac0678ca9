/*
 * Stand-in for Radaee PDF's PDFViewDual (the library is not served): the page view that a layout
 * may show two pages side by side in; this stand-in shows them one at a time.
 */
package com.radaee.view;

import android.content.Context;

public class PDFViewDual extends PDFView {
    private boolean m_rtol;

    public PDFViewDual(Context context) {
        super(context);
    }

    public void vSetLayoutPara(boolean[] verts, boolean[] horzs, boolean rtol, boolean firstPageCover) {
        m_rtol = rtol;
    }
}
