/*
 * Supplies the vertically paged views for one column (horizontalIndex) of a physical issue: each
 * pager position becomes a PageHolder whose FrameLayout shows either a MuPDF DocumentContainer for
 * PDF pages or a configured WebView for HTML pages. instantiateItem builds the holder, first
 * checks whether the page's file is on disk and, if not, stacks a dimmed overlay and a thumbnail
 * preview over it, then calls loadPage, which picks the right PDF or HTML file for the orientation
 * and view mode. setPrimaryItem tracks the current holder, switches web view visibility and lines
 * spread pages up horizontally. The live holders in pageHolders and currentHolder are shared by
 * the fit-to-width, pause/resume, readiness and reporting helpers, so those helpers reach every
 * page the pager has instantiated and not yet destroyed.
 */
package com.valtalia.enews.activities.pageview.digital.span;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.artifex.mupdf.viewer.DocumentContainer;
import com.artifex.mupdf.viewer.ReaderView;
import com.valtalia.bookmark.data.BookmarkData;
import com.valtalia.enews.activities.archive.BookmarkHelper;
import com.valtalia.enews.activities.pageview.PageWebViewClient;
import com.valtalia.enews.activities.pageview.digital.PhysicalIssue;
import com.valtalia.enews.activities.pageview.digital.workarounds.jump.JumpPolygon;
import com.valtalia.enews.activities.pageview.digital.workarounds.widgetbox.PageComponentContainer;
import com.valtalia.enews.events.CCIEventActionEnum;
import com.valtalia.enews.events.CCIEventContextEnum;
import com.valtalia.enews.events.CCIPageEvent;
import com.valtalia.enews.events.EventIssueInformation;
import com.valtalia.enews.events.EventPageInformation;
import com.valtalia.enews.events.notification.Notifier;
import com.valtalia.enews.external.ExternalLibServiceHandler;
import com.valtalia.enews.interstitial.InterstitialService;
import com.valtalia.enews.manager.CCIArticleManager;
import com.valtalia.enews.model.Article;
import com.valtalia.enews.model.Bookmark;
import com.valtalia.enews.model.ClickableAd;
import com.valtalia.enews.model.Issue;
import com.valtalia.enews.model.Page;
import com.valtalia.enews.model.PageSpan;
import com.valtalia.enews.reader.IReaderView;
import com.valtalia.enews.settings.CCIEmbedKitIssueSettings;
import com.valtalia.enews.settings.CCISettingsManager;
import com.valtalia.enews.util.AnalyticsEventHelper;
import com.valtalia.enews.util.CCIImageUtil;
import com.valtalia.enews.util.DisplayUtil;
import com.valtalia.enews.util.FileBatchIO;
import com.valtalia.enews.util.SystemInformationUtil;
import com.valtalia.lib.enews.R_2;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Pager adapter for a single column of the physical issue; the column's pages are addressed by the
 * pair (horizontalIndex, spanIndex), and the adapter also serves as the PageComponentContainer
 * that reports zoom, jump-polygon and interaction state for the page on screen.
 */
@Instrumented
public class PageViewPagerAdapter
        extends PagerAdapter
        implements PageComponentContainer {

    /**
     * Jump polygons per vertical span index; getCurrentJumpPolygons reads the entry for the
     * current holder's spanIndex.
     */
    protected SparseArray<JumpPolygon[]> pageJumpPolygons = new SparseArray<JumpPolygon[]>();

    public final PhysicalIssue physicalIssue;

    /**
     * Held weakly so the adapter does not keep the activity alive; most methods dereference it
     * without a null check, so they must run while the activity exists.
     */
    public final WeakReference activityRef;

    /**
     * Per-span flag read by isPageInteractionOnGoing for HTML pages; a missing entry counts as no
     * interaction.
     */
    protected SparseArray<Boolean> widgetOperationMode  = new SparseArray<Boolean>();

    /**
     * Per-span flag read by isPageInteractionOnGoing for PDF pages; a missing entry counts as no
     * interaction.
     */
    protected SparseArray<Boolean> pageOperationMode  = new SparseArray<Boolean>();

    public final CCIEmbedKitIssueSettings issueSettings;

    /**
     * Column of the physical issue that this adapter pages through; changing it via
     * setHorizontalIndex changes which pages every lookup returns.
     */
    public int horizontalIndex;

    /**
     * Holder the pager last made primary; null until the first setPrimaryItem call, so callers
     * that dereference it must run after that.
     */
    public PageHolder currentHolder;

    /**
     * Holders that are instantiated and not yet destroyed, in creation order; added in
     * instantiateItem and removed in destroyItem.
     */
    public final ArrayList<PageHolder> pageHolders = new ArrayList<>();

    /**
     * Whether the pager is visible; setPrimaryItem only switches web view shown/hidden callbacks
     * while this is true.
     */
    public boolean isShown;

    public final Display display;

    /**
     * May be null when no interstitial library service is registered; loadPage checks for that
     * before using it.
     */
    public final InterstitialService interstitialService;

    public PageViewPagerAdapter(PhysicalIssue physicalIssue, int horizontalIndex,
                                WeakReference<Activity> desiredActivityRef) {
        this.currentHolder = null;
        this.physicalIssue = physicalIssue;
        this.horizontalIndex = horizontalIndex;
        this.activityRef = desiredActivityRef;
        // Both lookups dereference the activity immediately, so the weak reference must still be
        // live when the adapter is built.
        this.issueSettings = CCISettingsManager.INSTANCE.getCCIEmbedKitIssueSettings((Context) desiredActivityRef.get(), physicalIssue.getIssue());
        this.display = ((Activity) desiredActivityRef.get()).getWindowManager().getDefaultDisplay();
        this.interstitialService = (InterstitialService) ExternalLibServiceHandler.INSTANCE.getLibServiceOfType(InterstitialService.class);
    }

    /**
     * Gathers the clickable-ad links of all given pages in order, keeping duplicates; with no
     * pages the result is an empty list.
     */
    public static ArrayList<String> collectAdLinks(Page... pages) {
        ArrayList<String> links = new ArrayList<>();
        for (Page page : pages) {
            for (ClickableAd adLinkLocation : page.getClickableAds()) {
                links.add(adLinkLocation.getLink());
            }
        }
        return links;
    }

    /**
     * Moves only the web view, not the whole layout; nothing happens if it already sits at the
     * target offset, so repeated calls do not restart the 300 ms animation.
     */
    public static void setTranslationXAnimated(PageHolder holder, float desiredtranslationX,
                                               boolean animate) {
        if (holder.webView.getTranslationX() != desiredtranslationX) {
            View view = holder.webView;
            if (animate) {
                view.animate().translationX(desiredtranslationX).setDuration(300L);
            } else {
                view.setTranslationX(desiredtranslationX);
            }
        }
    }

    /**
     * Resolves the model page shown by a holder from this column and the holder's spanIndex.
     */
    public final Page pageOf(PageHolder holder) {
        return physicalIssue.getPhysicalPage(horizontalIndex, holder.spanIndex);
    }

    /**
     * Scales the page to the screen the same way the issue's model page is fitted. If the model
     * page is at least as wide (relative to height) as the screen, width is the limit: screen
     * width times page width over model width. Example: screen 1080x1920 (aspect 0.5625), model
     * aspect 0.7, a spread twice the model width gives 1080 * 2 = 2160 px. Otherwise height is the
     * limit and the page's height share of the screen height is turned into a width by its aspect
     * ratio.
     */
    public final int computeWidth(PageHolder holder) {
        Page page = pageOf(holder);
        double modelPageAspectRatio = physicalIssue.getIssue().getModelPageAspectRatio();
        Display displaySize = display;
        double aspect = (double) DisplayUtil.getWidth(displaySize) / DisplayUtil.getHeight(displaySize);
        if (modelPageAspectRatio >= aspect) {
            double d = DisplayUtil.getWidth(displaySize);
            return (int) (d * ((double) page.getWidth() / physicalIssue.getIssue().getModelPageWidth()));
        }
        double d = (double) page.getHeight() / physicalIssue.getIssue().getModelPageHeight() * DisplayUtil.getHeight(displaySize);
        return (int) (d * page.getAspectRatio());
    }

    /**
     * Same fitting rule as computeWidth but yields the height, capped at the screen height.
     * Example: screen width 1080, page as wide as the model, aspect 0.7 gives 1080 / 0.7 = 1542
     * px, below a 1920 px screen so kept.
     */
    public final int computeHeight(PageHolder holder) {
        Page page = physicalIssue.getPhysicalPage(horizontalIndex, holder.spanIndex);
        double modelPageAspectRatio = physicalIssue.getIssue().getModelPageAspectRatio();
        Display displaySize = display;
        double aspect = (double) DisplayUtil.getWidth(displaySize) / DisplayUtil.getHeight(displaySize);
        double d;
        if (modelPageAspectRatio >= aspect) {
            d = DisplayUtil.getWidth(displaySize);
            d *= (double) page.getWidth()/ physicalIssue.getIssue().getModelPageWidth();
            d /= page.getAspectRatio();
        } else {
            d = DisplayUtil.getHeight(displaySize);
            d *= (double) page.getHeight()/ physicalIssue.getIssue().getModelPageHeight();
        }
        return Math.min((int) d, DisplayUtil.getHeight(displaySize));
    }

    /**
     * Works in density-independent pixels, truncated to whole dp before dividing. Example:
     * 1080x1920 px at density 2.625 gives 411x731 dp (aspect 0.562); with model aspect 0.7 and
     * design width 768 the width limits, so scale = 411 / 768 = 0.535. When height limits, the
     * fitted page width is height times the model aspect. The result never exceeds 1, so pages are
     * never enlarged past their design width.
     */
    public double calculateScale() {
        double modelAspectRatio = physicalIssue.getIssue().getModelPageAspectRatio();
        double width = (int) (DisplayUtil.getWidth(display) / ((Activity) activityRef.get()).getResources().getDisplayMetrics().density);
        double height = (int) (DisplayUtil.getHeight(display) / ((Activity) activityRef.get()).getResources().getDisplayMetrics().density);
        double screenAspectRatio = width / height;
        double scale;
        if (modelAspectRatio >= screenAspectRatio) {
            scale = width / physicalIssue.getIssue().getDesignWidth();
        } else {
            scale = (height * modelAspectRatio) / physicalIssue.getIssue().getDesignWidth();
        }

        return scale > 1 ? 1 : scale;
    }

    @Override
    public boolean canDoInnerScroll() {
        if (currentHolder == null) {
            return false;
        } else if (currentHolder.documentContainer != null) {
            ReaderView readerView = currentHolder.documentContainer.getDocView();
            if (readerView != null) {
                // Diagnostics only; these log lines read the reader's scroller and first child but
                // have no effect on the result.
                LogInstrumentation.d(PageViewPagerAdapter.class.getCanonicalName(), "isPageZoomedIn: " + readerView.getScale());
                LogInstrumentation.d(PageViewPagerAdapter.class.getCanonicalName(), "isPageZoomedIn: " + " getCurrX :" + readerView.getScroller().getCurrX() + " , " + readerView.getScroller().getFinalX());
                LogInstrumentation.d(PageViewPagerAdapter.class.getCanonicalName(), "isPageZoomedIn: " + " diff : " + (readerView.getScroller().getFinalX() - readerView.getScroller().getCurrX()));
                LogInstrumentation.d(PageViewPagerAdapter.class.getCanonicalName(), "isPageZoomedIn: " + " readerView : " + readerView.getWidth());
                LogInstrumentation.d(PageViewPagerAdapter.class.getCanonicalName(), "isPageZoomedIn: " + " childView : " + readerView.getView(0).getLeft() + " ," + readerView.getView(0).getRight());
                LogInstrumentation.d(PageViewPagerAdapter.class.getCanonicalName(), "isPageZoomedIn: " + " childView width , measuredWidth: " + readerView.getView(0).getWidth() + ", " + readerView.getView(0).getMeasuredWidth());
                LogInstrumentation.d(PageViewPagerAdapter.class.getCanonicalName(), "isPageZoomedIn: canScrollHorizontally " + (readerView.getView(0).canScrollHorizontally(1) || readerView.getView(0).canScrollHorizontally(-1)));
                View childView = readerView.getView(0);
                // The page counts as scrollable when its first child extends past the reader's
                // right edge while its left edge is at most 100 px, i.e. it is zoomed wider than
                // the view and not panned far right.
                return (childView.getRight() > readerView.getWidth() && childView.getLeft() <= 100);
            }
        }
        return false;
    }

    /**
     * The interstitial view is a single shared instance, and a view can have only one parent, so
     * it is detached from any earlier page before being centred in this holder's layout.
     */
    public final void showInterstitialView(PageHolder holder) {
        if (null != interstitialService.provideInterstitialView().getParent())
            ((ViewGroup) interstitialService.provideInterstitialView().getParent()).removeView(interstitialService.provideInterstitialView());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        holder.layout.addView(interstitialService.provideInterstitialView(), layoutParams);
    }

    /**
     * Destroys the web views and PDF containers of every live holder. Only web views are removed
     * from the given container (when it is non-null); holders stay in pageHolders with their
     * document container and layout references cleared.
     */
    public void destroyCurrentWebViews(ViewGroup container) {
        for (PageHolder holder : pageHolders) {
            if (holder.webView != null) {
                if (container != null) {
                    container.removeView(holder.webView);
                }
                holder.webView.destroy();
            }
            if (holder.documentContainer != null) {
                holder.documentContainer.onDestroy();
                holder.documentContainer = null;
                holder.layout = null;
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageHolder holder = (PageHolder) object;
        container.removeView(holder.layout);
        if (holder.webView != null) {
            holder.webView.destroy();
        }
        if (holder.documentContainer != null) {
            holder.documentContainer.onDestroy();
            holder.documentContainer = null;
        }
        pageHolders.remove(holder);
    }

    /**
     * Chooses and loads the content for a holder. PDF pages show their own file in single-page
     * mode, when marked present-as-single or in portrait; in landscape the first and last columns,
     * spreads and single columns show one PDF, a dummy left page shows the interstitial, and two
     * real pages are merged into one landscape PDF. HTML pages load a portrait or landscape file
     * after rewriting its viewport values. A missing file leaves the loading preview in place.
     */
    public final void loadPage(final PageHolder holder) {
        Page page = physicalIssue.getPhysicalPage(horizontalIndex, holder.spanIndex);
        if (page.hasPdf()) {
            String pdfFileRelativePath = page.getPagePdf();
            File pdfFile = physicalIssue.getIssue().getFile(pdfFileRelativePath);
            if (physicalIssue.isSinglePageViewMode() || page.getPresentAsSingle()
                    || ((Activity) activityRef.get()).getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                // If the PDF is not yet on disk nothing is loaded; the preview built in
                // instantiateItem stays up until reloadPage is called again.
                if (pdfFile.exists()) {
                    showPdfPage(holder, pdfFile, page.isSpread(), collectAdLinks(page));
                }
                return;
            }

            // In landscape a spread of two pages is identified by the column of its left page.
            int leftColumnIndex = physicalIssue.getIssue().getLeftIndexForReplicaColumn(page.getIndex());
            String pdfFilePath = (String) physicalIssue.getIssue().getPagePdfFiles().get(leftColumnIndex);
            File leftPdfFile = physicalIssue.getIssue().getFile(pdfFilePath);
            File rightPdfFile = null;

            // The first and last columns show a single page; the last column always uses the last
            // PDF in the issue's list, the first uses the left column's PDF.
            if ((horizontalIndex == 0) || (horizontalIndex == physicalIssue.getPhysicalSpanCount(false) - 1)) {
                int pageIndex;
                if (horizontalIndex == physicalIssue.getPhysicalSpanCount(false) - 1) {
                    pageIndex = physicalIssue.getIssue().getPagePdfFiles().size() - 1;
                } else {
                    pageIndex = leftColumnIndex;
                }

                String rightPdfFilePath = (String) physicalIssue.getIssue().getPagePdfFiles().get(pageIndex);
                rightPdfFile = physicalIssue.getIssue().getFile(rightPdfFilePath);
                if (rightPdfFile.exists()) {
                    showPdfPage(holder, rightPdfFile, page.isSpread(), collectAdLinks(page));
                }
                return;
            }
            // Spreads and single-page columns already fill the landscape view, so the left PDF is
            // shown with singlePageMode set to true.
            if (physicalIssue.getIssue().isSpreadAtColumn(leftColumnIndex)
                    || physicalIssue.getIssue().isSinglePageAtColumn(leftColumnIndex)) {
                if (leftPdfFile.exists()) {
                    showPdfPage(holder, leftPdfFile, true, collectAdLinks(page));
                }
                return;
            }
            // A dummy left page marks an ad slot; it is filled only when the interstitial service
            // supplies a view, otherwise the holder stays empty.
            if (((PageSpan) physicalIssue.getIssue().getSpans().get(leftColumnIndex)).getPage(0).isDummy()) {
                if (interstitialService != null && interstitialService.provideInterstitialView() != null) {
                    showInterstitialView(holder);
                }
                return;
            } else {
                int rightColumnIndex = leftColumnIndex + 1;
                // Clamps the right column so the last column never reads past the end of the span
                // list.
                if (rightColumnIndex >= physicalIssue.getIssue().getSpans().size()) {
                    rightColumnIndex = physicalIssue.getIssue().getSpans().size() - 1;
                }
                Page leftPage = ((PageSpan) physicalIssue.getIssue().getSpans().get(leftColumnIndex)).getPage(0);
                Page rightPage = ((PageSpan) physicalIssue.getIssue().getSpans().get(rightColumnIndex)).getPage(0);
                if (!leftPage.isDummy() && !rightPage.isDummy()) {
                    String rightPdfFilePath2 = (String) physicalIssue.getIssue().getPagePdfFiles().get(rightColumnIndex);
                    rightPdfFile = physicalIssue.getIssue().getFile(rightPdfFilePath2);
                    if (leftPdfFile.exists() && rightPdfFile.exists()) {
                        ArrayList<String> adLinks = collectAdLinks(
                                new Page[]{
                                        page,
                                        /* Combine the ad links of both pages of the landscape spread. */
                                        (Page) physicalIssue.getIssue().getPages().get(rightColumnIndex)
                                }
                        );
                        // The merged PDF is cached next to the left page as "<left
                        // name>_landscape.pdf", e.g. ".../p4.pdf" becomes ".../p4_landscape.pdf";
                        // when present it is loaded directly as a landscape image file with
                        // single-page mode off.
                        String landscapePageFilePath = leftPdfFile.getAbsolutePath().substring(0, leftPdfFile.getAbsolutePath().lastIndexOf("."))
                                + "_landscape.pdf";
                        File file3 = new File(landscapePageFilePath);
                        if (file3.exists()) {
                            loadPdfInView(holder, file3, false, true, adLinks);
                            return;
                        } else {
                            /* Generate a landscape pdf for the replica page */
                            AsyncTaskInstrumentation.execute(new LandscapePdfTask(this, holder, adLinks, 0), landscapePageFilePath, leftPdfFile.getAbsolutePath(), rightPdfFile.getAbsolutePath());
                        }
                    }
                }
            }
        } else {
            String name = null;
            // Dummy and interstitial pages prefer the interstitial view and only fall back to
            // their portrait HTML file when no interstitial view is available.
            if (page.isDummy() || physicalIssue.getIssue().isInterstitialPage(page.getIndex())) {
                if (interstitialService != null && interstitialService.provideInterstitialView() != null) {
                    showInterstitialView(holder);
                    return;
                }
                if (physicalIssue.getIssue().hasResourcesForPage(page.getIndex())) {
                    name = (String) physicalIssue.getIssue().getPortraitPageFiles().get(page.getIndex());
                }
            } else if (physicalIssue.isSinglePageViewMode() || page.getPresentAsSingle()
                    || ((Activity) activityRef.get()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (physicalIssue.getIssue().hasResourcesForPage(page.getIndex())) {
                    name = (String) physicalIssue.getIssue().getPortraitPageFiles().get(page.getIndex());
                }
            } else if (((Activity) activityRef.get()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && activityRef.get() instanceof IReaderView
                    && ((IReaderView) activityRef.get()).hasResourcesForLandscapePage(page.getIndex())) {
                name = (String) physicalIssue.getIssue().getLandscapePageFiles().get(page.getIndex());
            }
            if (name != null) {
                // Only .xhtml and .html files are loadable; any other extension fails loudly with
                // a RuntimeException instead of silently showing nothing.
                if (!name.endsWith(".xhtml") && !name.endsWith(".html")) {
                    throw new RuntimeException("Page was not a supported type. (Must be xhtml or html)");
                }
                File file = physicalIssue.getIssue().getFile(name);
                String url = "file://" + file.getPath();
                LogInstrumentation.i(getClass().getName(), "Now Loading '" + url + "'");
                if (file.exists()) {
                    String content = FileBatchIO.readText(file);
                    double scale = calculateScale();

                    // Only pages whose root html tag carries the "portrait scaled" class get their
                    // viewport rewritten: the literal initial-scale=1.0 and minimum-scale=0.3
                    // become the value from calculateScale, e.g. initial-scale=0.535, so the page
                    // opens fitted to the screen and cannot zoom out further.
                    if (content.contains("<html xmlns=\"http://www.w3.org/1999/xhtml\" class=\"portrait scaled")) {
                        content = content.replace("initial-scale=1.0", "initial-scale=" + scale)
                                .replace("minimum-scale=0.3", "minimum-scale=" + scale);
                    } else if (content.contains("<html class=\"portrait scaled")) {
                        content = content.replace("initial-scale=1.0", "initial-scale=" + scale)
                                .replace("minimum-scale=0.3", "minimum-scale=" + scale);
                    }

                    // A max zoom factor of -1.0 means none is configured. Otherwise the first
                    // maximum-scale number is replaced, e.g. maximum-scale=2.5 with a factor of
                    // 4.0 becomes maximum-scale=4.0.
                    if (issueSettings.getIssueMaxZoomFactor() != -1.0 && content.contains("maximum-scale=") && content.indexOf("maximum-scale=") != -1) {
                        content = content.replaceFirst("maximum-scale=[0-9]*\\.?[0-9]*", "maximum-scale=" + issueSettings.getIssueMaxZoomFactor());
                    }

                    // The MIME type follows the extension so XHTML is parsed as XML and plain HTML
                    // as text/html.
                    if (name.endsWith(".xhtml")) {
                        holder.webView.loadDataWithBaseURL(url, content, "application/xhtml+xml", "UTF-8", null);
                    } else if (name.endsWith(".html")) {
                        holder.webView.loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
                    }
                } else {
                    LogInstrumentation.i(getClass().getName(), "Page not ready yet");
                }
            } else {
                LogInstrumentation.i(getClass().getName(), "Page not ready yet");
            }
        }
    }

    /**
     * Posts the load to the UI thread, since it creates and attaches views; if the activity is
     * already gone the call is dropped. The flag is passed through as isSinglePageShowing and the
     * file is never treated as a merged landscape PDF here.
     */
    public final void showPdfPage(final PageHolder holder, final File currentPageFile, final boolean singlePageMode,
                                  final ArrayList adLinks) {
        if (!(activityRef == null || activityRef.get() == null)) {
            ((Activity) activityRef.get()).runOnUiThread(() -> loadPdfInView(holder, currentPageFile, singlePageMode, false, adLinks));
        }
    }

    /**
     * Builds the MuPDF DocumentContainer for one file using the screen density, the issue's
     * objects JSON URL (empty when there is no issue) and the global page settings, then attaches
     * its document view full size to the holder's layout. Must run on the UI thread because it
     * adds views.
     */
    public final void loadPdfInView(PageHolder holder, File currentPdfFile, boolean isSinglePageShowing,
                                    boolean isLandscapeImageFile, ArrayList<String> adLinks) {
        // Two-page display by default; reduced to one page in single-page view mode or whenever
        // the device is not in landscape.
        int orientation = 2;
        LogInstrumentation.d(PageViewPagerAdapter.class.getCanonicalName(), "loadPdfFileInView: " + isSinglePageShowing);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) activityRef.get()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DocumentContainer documentContainer = new DocumentContainer(
                (Context) activityRef.get(),
                physicalIssue.getIssue() != null ? physicalIssue.getIssue().getCciObjectsJsonUrl() : "",
                currentPdfFile.getName(), metrics.densityDpi,
                currentPdfFile.getAbsolutePath(),
                CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().isPageFitToWidth() ? 1 : 0,
                isSinglePageShowing,
                CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().isArticlesEnabled(),
                CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().isDoubleTapToOpenArticle(),
                isLandscapeImageFile,
                CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getMaxZoomScaleOnPage(),
                adLinks);
        if (physicalIssue.isSinglePageViewMode()
                || ((Activity) activityRef.get()).getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 1;
        }
        documentContainer.getCore().setDisplayPages(orientation);
        holder.documentContainer = documentContainer;
        // The preview view from instantiateItem is handed over so the container can manage it once
        // rendering is done; it is null when the file was already present.
        holder.documentContainer.setPreviewView(holder.previewView);
        holder.documentContainer.setDocumentEventListener(new DocumentListener(this, holder));


        // -1 is MATCH_PARENT for both dimensions, so the document view fills the page layout.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        holder.layout.addView(holder.documentContainer.getDocView(), layoutParams);
    }

    /**
     * Bookmarks the page that is on screen; returns null when no page has become primary yet.
     */
    public BookmarkData getBookMarkData() {
        if (this.currentHolder != null) {
            FrameLayout currentPageView_ = this.currentHolder.layout;
            return BookmarkHelper.prepareBookmarkData(
                    currentPageView_,
                    physicalIssue.getIssue(),
                    physicalIssue.getIssue().getCurrentPage().getId(),
                    Bookmark.Type.PAGE);
        }
        return null;
    }

    @Override
    public int getCount() {
        // The number of vertical positions equals the height of this column's physical span.
        return physicalIssue.getPhysicalSpanHeight(horizontalIndex);
    }

    @Override
    public JumpPolygon[] getCurrentJumpPolygons() {
        // Requires a current holder; returns null when no polygons were stored for its span index.
        return pageJumpPolygons.get(this.currentHolder.spanIndex);
    }

    @Override
    public int getItemPosition(Object object) {
        PageHolder holder = (PageHolder) object;
        int index = physicalIssue.getIndexInPhysicalSpan(horizontalIndex, holder.pageIndex);
        if (index == -1) {
            return POSITION_NONE;
        }
        if (holder.spanIndex != -2) {
            holder.spanIndex = index;
            return index;
        }
        return POSITION_UNCHANGED;
    }

    public Bitmap getPageSnapshot() {
        // Requires a current holder; captures its whole page layout, whatever content type it
        // shows.
        return DisplayUtil.takeViewSnapShot(currentHolder.layout);
    }

    public View getViewToBookmark() {
        // Always null; bookmarks of pages are built from the layout in getBookMarkData instead.
        return null;
    }

    public void goToPage(String pageId) {
        // Navigation is delegated to the activity; if it is gone or not an IReaderView the request
        // is ignored.
        if (activityRef.get() instanceof IReaderView) {
            ((IReaderView)activityRef.get()).gotoPage(pageId);
        }
    }

    /**
     * Lines a neighbouring page up with the current spread scrolled to dScrollX. The offset is the
     * part of the current page still to the right after scrolling, minus the neighbour's width (at
     * least the screen width). Example: current spread 2160 px, screen and neighbour 1080 px,
     * scroll 0 gives 1080, so the neighbour is shifted 1080 px right; at scroll 1080 the offset is
     * 0 and the neighbour sits in place.
     */
    public final void alignScrollToEdge(PageHolder holder, int dScrollX) {
        int aScrollX = computeWidth(currentHolder) - dScrollX - Math.max(computeWidth(holder), DisplayUtil.getWidth(display));
        // A non-positive offset is applied as scroll inside the neighbour's web view instead of a
        // translation, and the translation is reset to zero.
        if (aScrollX <= 0) {
            holder.webView.scrollTo(aScrollX * -1, 0);
            aScrollX = 0;
        }
        // Only the current page animates; the others jump straight to their offset.
        setTranslationXAnimated(holder, (float) aScrollX, holder == currentHolder);
    }

    /**
     * Opens the given uri in an external viewer.
     */
    public void handleExternalUrlRequest(Uri url) {
        // ACTION_VIEW lets the system choose an app for the uri; it is started from the activity,
        // which must still be alive.
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        try {
            ((Activity) activityRef.get()).startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogInstrumentation.d(getClass().getName(), "No activity can open " + url);
        }
    }

    /**
     * Opens the article view for the given article and reports the click.
     */
    public void handleGoToArticleRequest(Article article) {
        // Digital issues accept any article; replica issues only open articles that exist in the
        // issue's article JSON model. A null article does nothing.
        if (article != null && (physicalIssue.getIssue().isDigital() || physicalIssue.getIssue()
                .getCCIArticleJsonModel().getCCIArticleModelById(article.getId()) != null)) {
            physicalIssue.getIssue().setCurrentArticle(article.getId());
            CCIArticleManager.INSTANCE.setLastSelectedArticleInfo(article.getId());
            if (activityRef.get() instanceof IReaderView) {
                ((IReaderView) activityRef.get()).showArticleView(true, true);
            }
            // The article's index is sent as the event score.
            reportArticleClick(CCIEventContextEnum.CCIEventContextEmbedKitPageView,
                    CCIEventActionEnum.CCIEventActionEmbedKitPageArticleClick, physicalIssue.getIssue(), article, article.getIndex());
        }
    }

    @Override
    public boolean hasWebViewInCurrentPage() {
        // True only for HTML pages; PDF holders have no web view.
        return currentHolder != null && currentHolder.webView != null;
    }

    /**
     * Clears isShown so later primary-item changes skip the shown/hidden callbacks, and notifies
     * the current page's web view client.
     */
    public void hidden() {
        isShown = false;
        if (currentHolder != null) {
            hideWebView(currentHolder);
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public Object instantiateItem(ViewGroup container, int position) {
        boolean isCurrentPageFile = false;
        // The page is looked up at the position's span index in this column.
        Page page = physicalIssue.getPhysicalPage(horizontalIndex, position);
        FrameLayout frameLayout = new FrameLayout((Context) activityRef.get());
        File file;
        File file2;
        String pdfFileRelativePath;
        String name;
        // Dummy pages count as ready, since they show an interstitial or nothing instead of a
        // file.
        if (page.isDummy()) {
            isCurrentPageFile = true;
        } else if (page.hasPdf()) {
            // Same branch order as loadPage, but only checks whether the needed files exist.
            if (physicalIssue.isSinglePageViewMode() || page.getPresentAsSingle()
                    || ((Activity) activityRef.get()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                pdfFileRelativePath = page.getPagePdf();
                File pdfFile = physicalIssue.getIssue().getFile(pdfFileRelativePath);
                if (pdfFile.exists()) {
                    isCurrentPageFile = true;
                }
            } else {
                int leftColumnIndex = physicalIssue.getIssue().getLeftIndexForReplicaColumn(page.getIndex());
                file2 = physicalIssue.getIssue().getFile((String) physicalIssue.getIssue().getPagePdfFiles().get(leftColumnIndex));
                file = null;
                if ((horizontalIndex == 0) || (horizontalIndex == physicalIssue.getPhysicalSpanCount(false) - 1)) {
                    int pageIndex;
                    if (horizontalIndex == physicalIssue.getPhysicalSpanCount(false) - 1) {
                        pageIndex = physicalIssue.getIssue().getPagePdfFiles().size() - 1;
                    } else {
                        pageIndex = leftColumnIndex;
                    }
                    name = (String) physicalIssue.getIssue().getPagePdfFiles().get(pageIndex);
                    file = physicalIssue.getIssue().getFile(name);
                    isCurrentPageFile = file.exists();
                } else if (((PageSpan) physicalIssue.getIssue().getSpans().get(leftColumnIndex)).getPage(0).isDummy()) {
                    isCurrentPageFile = true;
                } else {
                    int rightColumnIndex = leftColumnIndex + 1;
                    if (rightColumnIndex >= physicalIssue.getIssue().getSpans().size()) {
                        rightColumnIndex = physicalIssue.getIssue().getSpans().size() - 1;
                    }
                    Page leftPage = ((PageSpan) physicalIssue.getIssue().getSpans().get(leftColumnIndex)).getPage(0);
                    Page rightPage = ((PageSpan) physicalIssue.getIssue().getSpans().get(rightColumnIndex)).getPage(0);
                    if (!leftPage.isDummy() && !rightPage.isDummy()) {
                        String rightPdfFilePath = (String) physicalIssue.getIssue().getPagePdfFiles().get(rightColumnIndex);
                        file = physicalIssue.getIssue().getFile(rightPdfFilePath);
                    }
                    // A pair is ready when the left PDF exists and, if a right PDF was resolved,
                    // it exists too; a pair with a dummy leaves file null and depends only on the
                    // left file.
                    isCurrentPageFile = file2.exists() && (file == null || file.exists());
                }
            }
        } else {
            // Interstitial pages are ready when the interstitial view is available; otherwise
            // readiness depends on their portrait HTML file being on disk.
            if (physicalIssue.getIssue().isInterstitialPage(page.getIndex())) {
                if (interstitialService != null && interstitialService.provideInterstitialView() != null) {
                    isCurrentPageFile = true;
                } else {
                    pdfFileRelativePath = null;
                    if (physicalIssue.getIssue().hasResourcesForPage(page.getIndex())) {
                        pdfFileRelativePath = (String) physicalIssue.getIssue().getPortraitPageFiles().get(page.getIndex());
                    }
                    if (pdfFileRelativePath != null) {
                        isCurrentPageFile = physicalIssue.getIssue().getFile(pdfFileRelativePath).exists();
                    } else {
                        isCurrentPageFile = false;
                    }
                }
            } else {
                String filePath = null;
                if (physicalIssue.isSinglePageViewMode() || page.getPresentAsSingle()
                        || ((Activity) activityRef.get()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (physicalIssue.getIssue().hasResourcesForPage(page.getIndex())) {
                        filePath = (String) physicalIssue.getIssue().getPortraitPageFiles().get(page.getIndex());
                    }
                } else {
                    if (((Activity) activityRef.get()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                            && activityRef.get() instanceof IReaderView
                            && ((IReaderView) activityRef.get()).hasResourcesForLandscapePage(page.getIndex())) {
                        filePath = (String) physicalIssue.getIssue().getLandscapePageFiles().get(page.getIndex());
                    }
                }
                if (filePath != null) {
                    isCurrentPageFile = physicalIssue.getIssue().getFile(filePath).exists();
                }
            }
        }
        final boolean webViewLoaded = isCurrentPageFile;
        final PageHolder holder;
        // PDF pages get neither web view nor client; their DocumentContainer is created later in
        // loadPdfInView.
        if (page.hasPdf()) {
            holder = new PageHolder(frameLayout, null, null,
                    page.getIndex(), CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().isPageFitToWidth());
        } else {
            // The web view client is built for this page's model index and is kept on the holder
            // for shown/hidden and analytics calls.
            PageWebViewClient pageWebViewClient = new PageWebViewClient(activityRef, physicalIssue,
                    page.getIndex());
            DigitalWebView digitalWebView = new DigitalWebView((Context) activityRef.get());
            digitalWebView.setVisibility(View.VISIBLE);
            digitalWebView.setBackgroundColor(Color.TRANSPARENT);
            digitalWebView.setWebViewClient(pageWebViewClient);
            // Full-screen video is shown in the activity's content view; the toggle listener
            // receives this adapter.
            VideoEnabledWebChromeClient webChromeClient = new FullscreenChromeClient(frameLayout,
                    (ViewGroup) ((Activity) activityRef.get()).findViewById(android.R.id.content), null, digitalWebView);
            webChromeClient.setOnToggledFullscreen(new FullscreenToggleListener(this));
            digitalWebView.setWebChromeClient(webChromeClient);
            digitalWebView.getSettings().setUseWideViewPort(true);
            digitalWebView.getSettings().setJavaScriptEnabled(true);
            digitalWebView.getSettings().setLoadsImagesAutomatically(true);
            digitalWebView.getSettings().setBuiltInZoomControls(true);
            digitalWebView.getSettings().setDisplayZoomControls(false);
            digitalWebView.getSettings().setAllowContentAccess(true);
            digitalWebView.getSettings().setAllowFileAccess(true);
            // Remote debugging of web content is switched on only when the app is built
            // debuggable.
            WebView.setWebContentsDebuggingEnabled(
                    (((Context) activityRef.get()).getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            digitalWebView.getSettings().setDomStorageEnabled(true);
            digitalWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            digitalWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            digitalWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            digitalWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            digitalWebView.setVerticalFadingEdgeEnabled(false);
            digitalWebView.setHorizontalFadingEdgeEnabled(false);
            digitalWebView.setBackgroundColor(issueSettings.getIssuePreviewHtmlBackgroundColor());
            // No overlay or preview yet; they are handed to the client below only when the content
            // is missing.
            pageWebViewClient.setOverlay(null);
            holder = new PageHolder(frameLayout, digitalWebView, pageWebViewClient,
                    page.getIndex(), CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().isPageFitToWidth());
            pageWebViewClient.setPreview(null);
        }
        final PageHolder holder2 = holder;
        WebView webView;
        if (!page.hasPdf()) {
            webView = holder2.webView;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            if (physicalIssue.getIssue().isDigital()) {
                webView.getSettings().setLoadWithOverviewMode(true);
                // Digital pages open in overview mode and are anchored to the right edge (gravity
                // 5 is RIGHT).
                layoutParams.gravity = 5;
            }
            webView.setLayoutParams(layoutParams);
            frameLayout.addView(webView);
        }
        // Content not on disk yet: a 50 % transparent black overlay and the loading view from
        // page_loading_view cover the page until it loads.
        if (!webViewLoaded) {
            View overlay = new View((Context) activityRef.get());
            overlay.setBackgroundColor(Color.BLACK);
            overlay.setAlpha(0.5f);
            frameLayout.addView(overlay);
            overlay.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            holder2.previewView = ((Activity) activityRef.get()).getLayoutInflater().inflate(R_2.layout.page_loading_view, null);
            if (!page.hasPdf()) {
                // HTML pages pass overlay and preview to their web view client; PDF pages pass the
                // preview in loadPdfInView.
                holder2.webViewClient.setOverlay(overlay);
                holder2.webViewClient.setPreview(holder2.previewView);
            }
            ImageView imageView = (ImageView) holder2.previewView.findViewById(R_2.id.page_preview_image_view);
            Bitmap bitmap = null;
            if (!page.isDummy()) {
                // Issues that align pages to the top pin the thumbnail to the top-left whenever
                // one page is shown at a time.
                if (physicalIssue.getIssue().getAlignTop() && (physicalIssue.isSinglePageViewMode()
                        || page.getPresentAsSingle() || ((Activity) activityRef.get()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                }
                // Digital issues crop the thumbnail to the page's on-screen ratio (width capped at
                // the screen width, over computeHeight).
                if (physicalIssue.getIssue().isDigital()) {
                    pdfFileRelativePath = (String) physicalIssue.getIssue().getThumbnailFiles().get(page.getIndex());
                    file2 = physicalIssue.getIssue().getFile(pdfFileRelativePath);
                    name = Uri.parse("file://" + file2.getPath()).getPath();
                    Bitmap bm = BitmapFactoryInstrumentation.decodeFile(name);
                    double targetRatio = (double) Math.min(computeWidth(holder2), DisplayUtil.getWidth(display)) / computeHeight(holder2);
                    double bmAspect = bm != null ? (double) bm.getWidth() / bm.getHeight() : 0;
                    // Example with target ratio 0.75: a 900x1600 thumbnail (0.5625) is too tall
                    // and is cut to 900x1200; a 3000x1000 one (3.0, wider than 2:1) is cut to
                    // 750x1000; anything from 0.75 up to 2.0 is used whole.
                    if (bm == null) {
                        bitmap = null;
                    } else if (bmAspect < targetRatio) {
                        bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), (int) (bm.getWidth() / targetRatio));
                    } else if (bmAspect <= targetRatio || bmAspect <= 2.0d) {
                        bitmap = bm;
                    } else {
                        bitmap = Bitmap.createBitmap(bm, 0, 0, (int) (bm.getHeight() * targetRatio), bm.getHeight());
                    }
                    imageView.setBackgroundColor(issueSettings.getIssuePreviewHtmlBackgroundColor());
                    imageView.setImageBitmap(bitmap);
                    imageView.invalidate();
                    imageView.requestLayout();
                    if (imageView.getParent() != null) {
                        ((ViewGroup) imageView.getParent()).removeView(imageView);
                    }
                    frameLayout.addView(imageView);
                    int width = Math.min(computeWidth(holder2), DisplayUtil.getWidth(display));
                    int height = computeHeight(holder2);
                    // When the design width is within 5 % below the fitted width, the preview is
                    // sized to the design width and the height scaled the same way. Example: width
                    // 800, design width 780, ratio 0.975 gives 780 px wide and 1100 px high
                    // becomes 1072.
                    double scale = ((double) physicalIssue.getIssue().getDesignWidth()) / width;
                    if (scale < 1.0d && scale > 0.95d) {
                        width = physicalIssue.getIssue().getDesignWidth();
                        height = (int) (((double) height) * scale);
                    }
                    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(width, height);
                    // Gravity 17 is CENTER, so the preview sits centred in the page.
                    layoutParams2.gravity = 17;
                    imageView.setLayoutParams(layoutParams2);
                    // Spread pages get a listener that reacts to their web view; other pages have
                    // their translation reset, since the screen width minus itself makes the
                    // offset zero.
                    if (physicalIssue.getPhysicalPage(horizontalIndex, holder2.spanIndex).isSpread()) {
                        holder2.webView.setListener(new WebViewSpreadListener(this, holder2));
                    } else {
                        setTranslationXAnimated(holder2, -((float) ((DisplayUtil.getWidth(display) - DisplayUtil.getWidth(display)) / 2)), false);
                    }
                }
                // Despite its name this is the column count of the physical issue; the first and
                // last columns are the edges.
                int spanHeight = physicalIssue.getPhysicalSpanCount(false);
                Issue issue = physicalIssue.getIssue();
                int pageIndex = page.getIndex();
                int pageIndexToGetThumb = physicalIssue.getIssue().getLeftIndexForReplicaColumn(page.getIndex());

                if (physicalIssue.isSinglePageViewMode() || page.getPresentAsSingle()
                        || ((Activity) activityRef.get()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    String spreadFileName = (String) issue.getThumbnailFiles().get(pageIndex);
                    String path = issue.getFile(spreadFileName).getPath();
                    // The thumbnail path is made relative to its last "/files/" folder (7
                    // characters), e.g. ".../files/issues/1/t3.jpg" becomes "issues/1/t3.jpg", and
                    // decoded bounded by the screen size.
                    String imagePath = path.substring(path.lastIndexOf("/files/") + 7, path.length());
                    bitmap = CCIImageUtil.getBitmapInSafeMode(imagePath,
                            ((Activity) activityRef.get()).getResources().getDisplayMetrics().widthPixels, ((Activity) activityRef.get()).getResources().getDisplayMetrics().heightPixels);
                    // A wide thumbnail is cut down to its left half.
                    if (bitmap != null) {
                        double thumbAspect = (double) bitmap.getWidth() / bitmap.getHeight();
                        // Example: a 2000x1400 thumbnail (aspect 1.43) is cut to 1000x1400, its
                        // left half.
                        if (thumbAspect > 1.0) {
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                    (int) (thumbAspect / 2.0 * bitmap.getHeight()), bitmap.getHeight());
                        }
                    }
                } else if (horizontalIndex == 0 || horizontalIndex == spanHeight - 1) {
                    int pageIndexToLoadImage;
                    if (horizontalIndex == spanHeight - 1) {
                        pageIndexToLoadImage = issue.getThumbnailFiles().size() - 1;
                    } else {
                        pageIndexToLoadImage = pageIndex;
                    }
                    String spreadFileName = (String) issue.getThumbnailFiles().get(pageIndexToLoadImage);
                    File spreadFile = issue.getFile(spreadFileName);
                    String path = spreadFile.getPath();
                    String imagePath = path.substring(path.lastIndexOf("/files/") + 7, path.length());
                    bitmap = CCIImageUtil.getBitmapInSafeMode(imagePath,
                            ((Activity) activityRef.get()).getResources().getDisplayMetrics().widthPixels, ((Activity) activityRef.get()).getResources().getDisplayMetrics().heightPixels);
                } else if (issue.isSpreadAtColumn(pageIndexToGetThumb)
                        || issue.isSinglePageAtColumn(pageIndexToGetThumb)) {
                    String spreadFileName = (String) issue.getThumbnailFiles().get(pageIndexToGetThumb);
                    File spreadFile = issue.getFile(spreadFileName);
                    String path = spreadFile.getPath();
                    String imagePath = path.substring(path.lastIndexOf("/files/") + 7, path.length());
                    bitmap = CCIImageUtil.getBitmapInSafeMode(imagePath,
                            ((Activity) activityRef.get()).getResources().getDisplayMetrics().widthPixels, ((Activity) activityRef.get()).getResources().getDisplayMetrics().heightPixels);
                } else if (issue.isInterstitialPage(pageIndex)) {
                    String name5 = (String) issue.getThumbnailFiles().get(pageIndex);
                    File file6 = issue.getFile(name5);
                    String path6 = file6.getPath();
                    String imagePath = path6.substring(path6.lastIndexOf("/files/") + 7, path6.length());
                    bitmap = CCIImageUtil.getBitmapInSafeMode(imagePath,
                            ((Activity) activityRef.get()).getResources().getDisplayMetrics().widthPixels, ((Activity) activityRef.get()).getResources().getDisplayMetrics().heightPixels);
                } else {
                    // Otherwise the two page thumbnails are decoded separately and joined side by
                    // side; the right index is clamped to the last thumbnail.
                    String leftPageIndex = (String) issue.getThumbnailFiles().get(pageIndexToGetThumb);
                    File leftThumbFile = issue.getFile(leftPageIndex);
                    String fullPath = leftThumbFile.getPath();
                    String leftImagePath = fullPath.substring(fullPath.lastIndexOf("/files/") + 7, fullPath.length());
                    Bitmap leftImage = CCIImageUtil.getBitmapInSafeMode(leftImagePath,
                            ((Activity) activityRef.get()).getResources().getDisplayMetrics().widthPixels, ((Activity) activityRef.get()).getResources().getDisplayMetrics().heightPixels);
                    int indexToGetRightImage = pageIndexToGetThumb + 1;
                    if (indexToGetRightImage >= issue.getThumbnailFiles().size()) {
                        indexToGetRightImage = issue.getThumbnailFiles().size() - 1;
                    }
                    String rightPageIndex = (String) issue.getThumbnailFiles().get(indexToGetRightImage);
                    File rightThumbFile = issue.getFile(rightPageIndex);
                    String rightImagePath = rightThumbFile.getPath();
                    String rightImagePath2 = rightImagePath.substring(rightImagePath.lastIndexOf("/files/") + 7, rightImagePath.length());
                    Bitmap rightImage = CCIImageUtil.getBitmapInSafeMode(rightImagePath2,
                            ((Activity) activityRef.get()).getResources().getDisplayMetrics().widthPixels, ((Activity) activityRef.get()).getResources().getDisplayMetrics().heightPixels);
                    if (leftImage != null && rightImage != null) {
                        int landscapeWidth;
                        // The configured gutter width is left as a blank gap between the two
                        // halves.
                        int offset = issueSettings.getIssuePreviewLandscapeGutterWidth();
                        int totalHeight;
                        if (leftImage.getWidth() > rightImage.getWidth()) {
                            landscapeWidth = leftImage.getWidth() + rightImage.getWidth();
                            totalHeight = leftImage.getHeight();
                        } else {
                            landscapeWidth = rightImage.getWidth() + rightImage.getWidth();
                            totalHeight = leftImage.getHeight();
                        }
                        // The canvas height follows the left image, so a taller right image is cut
                        // off at the bottom.
                        bitmap = Bitmap.createBitmap(landscapeWidth + offset, totalHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawBitmap(leftImage, 0.0f, 0.0f, null);
                        canvas.drawBitmap(rightImage, leftImage.getWidth() + offset, 0.0f, null);
                    } else {
                        // If either half failed to decode there is no preview image and the
                        // progress indicator is shown instead.
                        bitmap = null;
                    }
                }
                if (bitmap != null) {
                    imageView.setBackgroundColor(issueSettings.getIssuePreviewHtmlBackgroundColor());
                    imageView.setImageBitmap(bitmap);
                    imageView.invalidate();
                    imageView.requestLayout();
                } else {
                    // Without a preview image the loading progress indicator is made visible;
                    // dummy pages always take this path.
                    holder2.previewView.findViewById(R_2.id.page_loading_progress).setVisibility(View.VISIBLE);
                }
            } else {
                holder2.previewView.findViewById(R_2.id.page_loading_progress).setVisibility(View.VISIBLE);
            }
            frameLayout.addView(holder2.previewView);
        }
        // Registered before loadPage so loops over pageHolders include this page even if loading
        // finishes synchronously.
        pageHolders.add(holder2);
        container.addView(frameLayout);
        loadPage(holder2);
        return holder2;
    }

    public boolean isFitToWidth() {
        // PDF pages ask their document view; HTML pages use the flag kept on the holder. Requires
        // a current holder.
        return currentHolder.documentContainer != null ?
                currentHolder.documentContainer.getDocView().isFitToWidth() : currentHolder.fitToWidth;
    }

    @Override
    public boolean isPageInteractionOnGoing() {
        if (this.currentHolder == null) {
            return false;
        }

        if (this.currentHolder.webView != null) {
            // HTML pages report interaction from widgetOperationMode, PDF pages from
            // pageOperationMode, both keyed by span index.
            if (this.widgetOperationMode.get(this.currentHolder.spanIndex) != Boolean.TRUE){
                return false;
            }
        } else {
            if (this.pageOperationMode.get(this.currentHolder.spanIndex) != Boolean.TRUE){
                return false;
            }
        }

        return true;
    }

    public boolean isPageReady() {
        // Ready only when the current page has a content view and every live holder has either a
        // web view or a PDF container; a PDF holder whose file was not yet loaded makes the whole
        // adapter not ready.
        boolean ready = currentHolder != null && (currentHolder.documentContainer != null || currentHolder.webView != null);
        for (PageHolder holder : pageHolders) {
            if (holder.webView == null) {
                if (holder.documentContainer == null) {
                    ready = false;
                }
            }
        }
        return ready;
    }

    public boolean isScrollLocked() {
        // A spread scrolled to its left edge locks scrolling; requires a current HTML page, since
        // it reads the web view.
        if (pageOf(currentHolder).isSpread() && currentHolder.webView.getScrollX() == 0) {
            return true;
        }
        return false;
    }

    public boolean isSinglePageShowing(Page page) {
        // One page is on screen for spreads, present-as-single pages, single-page view mode,
        // portrait, and the first and last columns; used to fill the isDoublePage analytics flag.
        if (page.isSpread() || page.getPresentAsSingle() || physicalIssue.isSinglePageViewMode()
                || ((Activity) activityRef.get()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                || horizontalIndex == 0 || horizontalIndex == physicalIssue.getPhysicalSpanCount(false) - 1)  {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Pairs the pager's child view with the PageHolder key returned by instantiateItem.
        return view == ((PageHolder) obj).layout;
    }

    public final void reportArticleClick(CCIEventContextEnum type, CCIEventActionEnum action,
                                         Issue issue, Article article, float score) {
        // Page coverage, spread and double-page flags are attached only when the article knows its
        // page; otherwise the option map is empty.
        HashMap<String, String> option = new HashMap<String, String>();
        Page page = article.getPage();
        if (page != null) {
            option.put("percentage", article.pageCoverage());
            option.put("isSpread", page.isSpread() ? "1" : "0");
            option.put("isDoublePage", this.isSinglePageShowing(page) ? "0" : "1");
        }
        AnalyticsEventHelper.Companion.trackArticleEvent(type, action, article, issue, score, option, ((Activity) activityRef.get()).getBaseContext(), "");
    }

    public final void hideWebView(PageHolder holder) {
        LogInstrumentation.d(getClass().getName(), "Hiding web view in horizonal spanIndex " + horizontalIndex + ", vertical spanIndex " + holder.spanIndex);
        // PDF holders have no web view client, so they are skipped.
        if (holder.webViewClient != null) {
            holder.webViewClient.hidden();
        }
    }

    public final void showWebView(PageHolder holder) {
        LogInstrumentation.d(getClass().getName(), "Showing web view in horizonal spanIndex " + horizontalIndex + ", vertical spanIndex " + holder.spanIndex);
        if (holder.webViewClient != null) {
            holder.webViewClient.shown();
        }
    }

    public void notifyAnalyticsServiceForPageView() {
        // Each HTML page's client is asked to report its view; PDF holders are skipped.
        for (PageHolder holder : pageHolders) {
            if (holder.webViewClient != null) {
                holder.webViewClient.notifyAnalyticsServiceForSelectedPageView();
            }
        }
    }

    public void pauseCurrentWebViews() {
        // Only web views are paused; PDF containers are not touched.
        for (PageHolder holder : pageHolders) {
            if (holder.webView != null) {
                holder.webView.onPause();
            }
        }
    }

    /**
     * Reloads the first live holder at the given span index, e.g. after its file has finished
     * downloading; does nothing if no such page is instantiated.
     */
    public void reloadPage(int spanIndex){
        PageHolder foundHolder = null;
        for (PageHolder holder : pageHolders) {
            if (holder.spanIndex == spanIndex){
                foundHolder  = holder;
                break;
            }
        }

        if (null != foundHolder){
            loadPage(foundHolder);
        }
    }

    public void reportEvent(CCIEventContextEnum type, CCIEventActionEnum action, Page page,
                            Issue issue, float score) {
        EventPageInformation eventPageInformation;
        // A null page is reported with empty strings for every page field; the issue must be
        // non-null.
        if (page != null) {
            eventPageInformation = new EventPageInformation(
                    page.getSectionName(), page.getLayoutDesk(), page.getId(), page.getPageNo(), page.getName());
        } else {
            eventPageInformation = new EventPageInformation("", "", "", "", "");
        }
        CCIPageEvent pageEvent = new CCIPageEvent(type, action, eventPageInformation.mPage, score, Collections.<String, String>emptyMap(),
                SystemInformationUtil.getEnvironmentInformation((Context) activityRef.get()),
                new EventIssueInformation(issue.getPublicationName(), issue.getIssueName(), issue.getZoneCont(), issue.getEditionCont(), issue.getDate(), issue.getDataState().getCCIObjectsJsonUrl(), issue.getId(), issue.getId(), issue.getIssueInternalId()),
                eventPageInformation);
        Notifier.pageViewed(pageEvent);
    }

    public void resumeCurrentWebViews() {
        for (PageHolder holder : pageHolders) {
            if (holder.webView != null) {
                holder.webView.onResume();
            }
        }
    }

    /**
     * Only changes the index; existing holders keep the content they loaded for the previous
     * column.
     */
    public void setHorizontalIndex(int horizontalIndex) {
        this.horizontalIndex = horizontalIndex;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        PageHolder holder = (PageHolder) object;
        // Work is done only when the primary page changes to an HTML page; PDF pages are just
        // recorded as current.
        if (holder != this.currentHolder && holder.webView != null) {
            // Hidden/shown callbacks fire only while the pager is visible, hiding the old page
            // before showing the new one.
            if (this.isShown) {
                if (this.currentHolder != null) {
                    hideWebView(this.currentHolder);
                }
                showWebView(holder);
            }
            this.currentHolder = holder;
            // For digital issues, a spread becoming current lines every live page up with its
            // scroll position through alignScrollToEdge.
            if (physicalIssue.getIssue().isDigital()) {
                if (physicalIssue.getPhysicalPage(horizontalIndex, holder.spanIndex).isSpread()) {
                    for (PageHolder holder2 : pageHolders) {
                        alignScrollToEdge(holder2, holder.webView.getScrollX());
                    }
                } else {
                    // Otherwise every page's translation is reset to zero, animated only for the
                    // new current page, and spread pages are scrolled to their right end:
                    // computeWidth minus the screen width, e.g. 2160 - 1080 = 1080 px.
                    for (final PageHolder pageHolder : pageHolders) {
                        float desiredtranslationX = -((float) ((DisplayUtil.getWidth(display) - DisplayUtil.getWidth(display)) / 2));
                        setTranslationXAnimated(pageHolder, desiredtranslationX, pageHolder == currentHolder);

                        if (physicalIssue.getPhysicalPage(horizontalIndex, pageHolder.spanIndex).isSpread()) {

                            int scrollValue = computeWidth(pageHolder) - DisplayUtil.getWidth(display);
                            pageHolder.webView.scrollTo(scrollValue, 0);

                        }
                    }
                }
            }
        } else {
            this.currentHolder = holder;
        }
    }

    /**
     * PDF pages get screen mode 1 for fit-to-width and 0 for fit-to-height; for HTML holders the
     * JavaScript fitToWidth() or fitToHeight() call and the stored flag go to each page's web
     * view.
     */
    public void showAsFitToWidth(boolean fitToWidth) {
        for (PageHolder holder : pageHolders) {
            if (holder.documentContainer != null) {
                holder.documentContainer.getDocView().showWithScreenMode(fitToWidth ? 1 : 0);

            } else if (holder.webView != null) {
                holder.webView.evaluateJavascript(fitToWidth ? "javascript:fitToWidth()" : "javascript:fitToHeight()", null);
                holder.fitToWidth = fitToWidth;
            }
        }
    }

    /**
     * Sets isShown so later primary-item changes notify web views, and tells the current page it
     * is visible.
     */
    public void shown() {
        isShown = true;
        if (currentHolder != null) {
            showWebView(currentHolder);
        }
    }

    /**
     * Requires a current holder; PDF pages toggle inside their document view, HTML pages call the
     * page's JavaScript fitToWidth() or fitToHeight() and flip the stored flag.
     */
    public void toggleFitToWidth() {
        // Toggle visible first
        if (currentHolder.documentContainer != null) {
            currentHolder.documentContainer.getDocView().toggleFitToWidth();
        } else {
            currentHolder.webView.evaluateJavascript(currentHolder.fitToWidth ? "javascript:fitToHeight()" : "javascript:fitToWidth()", null);
            currentHolder.fitToWidth = !currentHolder.fitToWidth;
        }
        // Then toggle pre-renders
        for (PageHolder holder : pageHolders) {
            if (holder != currentHolder) {
                if (holder.documentContainer != null) {
                    holder.documentContainer.getDocView().toggleFitToWidth();
                } else {
                    holder.webView.evaluateJavascript(holder.fitToWidth ? "javascript:fitToHeight()" : "javascript:fitToWidth()", null);
                    holder.fitToWidth = !holder.fitToWidth;
                }
            }
        }
    }
}
