/*
 * Stand-in for Radaee PDF's PDFVPage (the library is not served): a page as a view lays it out.
 */
package com.radaee.view;

public class PDFVPage {
    private final int pageno;

    PDFVPage(int pageno) {
        this.pageno = pageno;
    }

    public int GetPageNo() {
        return pageno;
    }
}
