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
    private final String path;
    private android.view.View previewView;
    private DocumentEventListener listener;
    private DocumentAccessibilityDataProvider accessibilityDataProvider;

    /** What the document view reports: motion, link taps, zoom and taps on its area. */
    public interface DocumentEventListener {
        void onDocMotion();

        void onLinkClicked(HitLinkInfo hitLinkInfo);

        void onReadyToMoveToNextPage();

        void onReadyToMoveToPreviousPage();

        void onDoubleTapOnPage(int page, String link, boolean zoomOut, float scale);

        void onScaleOnPage(int page, String link, boolean zoomOut, float scale);

        void onSingleTapOnDocArea();
    }

    /** Gives the accessibility description of a link on the page. */
    public interface DocumentAccessibilityDataProvider {
        String getContentDescriptionForLink(HitLinkInfo hitLinkInfo);
    }

    public DocumentContainer(Context context, String issueUrl, String contentId, int densityDpi, String path,
                             int page, boolean fitToWidth, boolean horizontalScroll, boolean showLinks,
                             boolean nightMode, float maxZoom, List<String> highlights) {
        this.path = path;
        core = new MuPDFCore(path);
        docView = new ReaderView(context, core, page);
    }

    public MuPDFCore getCore() {
        return core;
    }

    public ReaderView getDocView() {
        return docView;
    }

    public String getDocumentPath() {
        return path;
    }

    /** The page's preview, shown until the document is drawn; the stand-in draws at once and hides it. */
    public void setPreviewView(android.view.View previewView) {
        this.previewView = previewView;
        if (previewView != null) {
            previewView.setVisibility(android.view.View.GONE);
        }
    }

    public void setDocumentEventListener(DocumentEventListener listener) {
        this.listener = listener;
    }

    public void setDocumentAccessibilityDataProvider(DocumentAccessibilityDataProvider provider) {
        this.accessibilityDataProvider = provider;
    }

    public void onDestroy() {
        core.onDestroy();
    }
}
