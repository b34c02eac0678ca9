/*
 * Stand-in for the MuPDF viewer's document container (customised MuPDF viewer library, not served
 * by any registry): opens one PDF file in a MuPDFCore and shows it in a ReaderView; a tap on a
 * link annotation of the page is reported to the listener as a link click.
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
        docView.setOnTouchListener((v, event) -> {
            MuPDFCore.LinkInfo link = linkAt(event.getX(), event.getY());
            if (link != null && listener != null && event.getActionMasked() == android.view.MotionEvent.ACTION_UP) {
                listener.onLinkClicked(new HitLinkInfo(link));
            }
            return link != null;
        });
    }

    /** The link under a point of the view: the point in PDF points (origin bottom left) within the link's area. */
    private MuPDFCore.LinkInfo linkAt(float x, float y) {
        android.view.View page = docView.getDisplayedView();
        android.graphics.PointF size = core.getPageSize(0);
        if (page.getWidth() == 0) return null;
        float scale = page.getWidth() / size.x;
        float px = (x - page.getLeft()) / scale, py = size.y - (y - page.getTop()) / scale;
        for (MuPDFCore.LinkInfo link : core.getPageLinks(0)) {
            if (link.bounds.contains(px, py)) return link;
        }
        return null;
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
