/*
 * Stand-in for the MuPDF viewer's document container (customised MuPDF viewer library, not served
 * by any registry): opens one PDF file in a MuPDFCore and shows it in a ReaderView.
 */
package com.artifex.mupdf.viewer;

import android.content.Context;

import java.util.List;

public class DocumentContainer {
    private final MuPDFCore core;
    private final ReaderView docView;

    public DocumentContainer(Context context, String issueUrl, String contentId, int densityDpi, String path,
                             int page, boolean fitToWidth, boolean horizontalScroll, boolean showLinks,
                             boolean nightMode, float maxZoom, List<String> highlights) {
        core = new MuPDFCore(path);
        docView = new ReaderView(context, core, page);
    }

    public MuPDFCore getCore() {
        return core;
    }

    public ReaderView getDocView() {
        return docView;
    }
}
