/*
 * Feeds the pages of one horizontal column of a PhysicalIssue to a vertical ViewPager, building
 * one FrameLayout per position and wrapping it in a PageHolder. instantiateItem first works out
 * whether the page's asset files are on disk. When they are missing it adds a dimmed overlay and a
 * thumbnail or spinner preview, then calls loadPage. loadPage either hands PDFs to a
 * DocumentContainer (through PdfLoadRunnable on the UI thread, or LandscapePdfTask when two PDFs
 * must be merged first) or loads rewritten HTML into a WebView. The pageHolders list and
 * currentHolder, which setPrimaryItem sets, are the shared state that visibility, fit-to-width,
 * pause/resume and analytics calls walk. Nearly every path calls activityRef.get() without a null
 * check, so the activity must stay alive while the adapter is in use.
 */
package com.valtalia.enews.activities.pageview.digital.span;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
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
 * Besides the PagerAdapter callbacks, the PageComponentContainer overrides (canDoInnerScroll,
 * getCurrentJumpPolygons, isPageInteractionOnGoing, hasWebViewInCurrentPage) all answer questions
 * about currentHolder only.
 */
@Instrumented
public class VerticalPageViewPagerAdapter extends PagerAdapter implements PageComponentContainer
{

    /**
     * Source of every page lookup; pages are addressed by the pair (horizontalIndex,
     * holder.verticalIndex) through getPhysicalPage.
     */
    public final PhysicalIssue physicalIssue;
    /**
     * Captured once in the constructor; all pixel sizing in getPageWidth, getFittedHeight and the
     * preview layout reads this display's width and height.
     */
    public final Display display;
    /**
     * May be null when no such library service is registered; every use except addInterstitialView
     * checks for null first, and addInterstitialView is only called after such a check.
     */
    public final InterstitialService interstitialService;

    /**
     * Holds exactly the holders that instantiateItem created and destroyItem has not yet removed,
     * so the loops below only touch pages the pager currently keeps alive.
     */
    public final ArrayList<PageHolder> pageHolders = new ArrayList<>();
    /**
     * Stays null until the first setPrimaryItem call. toggleFitToWidth, isFitToWidth,
     * getCurrentJumpPolygons and isScrollLocked dereference it without a check, so they must not
     * run before a page is primary.
     */
    public PageHolder currentHolder = null;
    public final WeakReference<Activity> activityRef;
    public final CCIEmbedKitIssueSettings issueSettings;
    /**
     * Keyed by vertical index and read by getCurrentJumpPolygons for the current holder; an index
     * with no entry yields null.
     */
    protected SparseArray<JumpPolygon[]> pageJumpPolygons = new SparseArray<>();
    /**
     * Keyed by vertical index and read by isPageInteractionOnGoing. An absent key returns null,
     * which the == Boolean.TRUE test treats as false.
     */
    protected SparseArray<Boolean> widgetOperationMode = new SparseArray<>();
    protected SparseArray<Boolean> pageOperationMode = new SparseArray<>();

    /**
     * Column of the physical issue this adapter shows. setHorizontalIndex can change it after
     * construction, which re-targets every later page lookup.
     */
    public int horizontalIndex;

    /**
     * Written only by hidden and shown. setPrimaryItem consults it, so a pager that is off screen
     * swaps currentHolder without firing the web view clients' shown/hidden callbacks.
     */
    public boolean visible;

    /**
     * Resolves issue settings, display and interstitial service right away, so the activity behind
     * activityRef must be non-null at construction time.
     */
    public VerticalPageViewPagerAdapter(PhysicalIssue physicalIssue, int horizontalIndex, final WeakReference<Activity> activityRef)
    {
        this.physicalIssue = physicalIssue;
        this.horizontalIndex = horizontalIndex;
        this.activityRef = activityRef;
        issueSettings = CCISettingsManager.INSTANCE.getCCIEmbedKitIssueSettings(activityRef.get(), physicalIssue.getIssue());
        display = activityRef.get().getWindowManager().getDefaultDisplay();
        interstitialService = (InterstitialService) ExternalLibServiceHandler.INSTANCE.getLibServiceOfType(InterstitialService.class);
    }

    /**
     * Flattens the link of every clickable ad on each given page, in page order and then ad order.
     * For example, pages with two and one ads yield three links, the first page's links first.
     * With no pages the list is empty.
     */
    public static ArrayList collectAdLinks(Page... pages)
    {
        ArrayList clickableAds = new ArrayList<>();
        for (Page p : pages)
        {
            for (ClickableAd ad : p.getClickableAds())
            {
                clickableAds.add(ad.getLink());
            }
        }
        return clickableAds;
    }

    /**
     * Moves the holder's web view horizontally, so the holder must have a webView. The equality
     * test skips the work when the view is already at toX; without it, a running 300 ms animation
     * would restart on every call.
     */
    public static void translatePage(PageHolder pageHolder, float toX, boolean animate)
    {
        if (pageHolder.webView.getTranslationX() != toX)
        {
            View animatedView = pageHolder.webView;

            if (animate)
            {
                animatedView.animate().translationX(toX).setDuration(300);
            }
            else
            {
                animatedView.setTranslationX(toX);
            }
        }
    }

    /**
     * Resolves the page shown by a holder from this adapter's column and the holder's vertical
     * index.
     */
    public final Page getPageOf(final PageHolder pageHolder)
    {
        int horizontalIndex = this.horizontalIndex;
        int verticalIndex = pageHolder.verticalIndex;

        return physicalIssue.getPhysicalPage(horizontalIndex, verticalIndex);
    }

    /**
     * Chooses the limiting screen dimension by comparing the model page aspect ratio with the
     * screen's width/height ratio; the variable aspectRatio here actually holds a pixel dimension.
     * In the width-bound case (1080x1920 screen, ratio 0.5625, model ratio 0.7), a page as wide as
     * the model gives 1080 and a page twice as wide gives 2160. In the height-bound case
     * (1920x1080 screen, ratio 1.78), the result is page aspect ratio times (page height / model
     * height × 1080).
     */
    public final int getPageWidth(PageHolder pageHolder)
    {
        Page page = getPageOf(pageHolder);
        double aspectRatio;

        // Model narrower than the screen, so height is the constraint.
        if (physicalIssue.getIssue().getModelPageAspectRatio() < (double) DisplayUtil.getWidth(display) / (double) DisplayUtil.getHeight(display))
        {
            aspectRatio = DisplayUtil.getHeight(display);
            return (int) (page.getAspectRatio() * ((double) page.getHeight() / physicalIssue.getIssue().getModelPageHeight() * aspectRatio));
        }
        else
        {
            aspectRatio = DisplayUtil.getWidth(display);
            return (int) ((double) page.getWidth() / physicalIssue.getIssue().getModelPageWidth() * aspectRatio);
        }
    }

    /**
     * Uses the same branch test as getPageWidth and then clamps the result to the screen height.
     * Example in the width-bound branch: 1080 px wide, page width equal to the model width, page
     * aspect 0.7, gives 1080 / 0.7 ≈ 1542, which is under 1920, so 1542 is returned.
     */
    public final int getFittedHeight(PageHolder pageHolder)
    {
        double fittedHeight;
        int horizontalIndex = this.horizontalIndex;
        int verticalIndex = pageHolder.verticalIndex;

        Page page = physicalIssue.getPhysicalPage(horizontalIndex, verticalIndex);

        if (physicalIssue.getIssue().getModelPageAspectRatio() < (double) DisplayUtil.getWidth(display) / (double) DisplayUtil.getHeight(display))
        {
            fittedHeight = DisplayUtil.getHeight(display) * ((double) page.getHeight() / (double) physicalIssue.getIssue().getModelPageHeight());
        }
        else
        {
            fittedHeight = DisplayUtil.getWidth(display) * ((double) page.getWidth() / (double) physicalIssue.getIssue().getModelPageWidth()) / page.getAspectRatio();
        }

        return Math.min((int) fittedHeight, DisplayUtil.getHeight(display));
    }

    /**
     * Works in density-independent units: screen pixels are divided by density and truncated to
     * int before comparing ratios. If the model ratio is at least the screen's dp ratio, the scale
     * is dp width / design width; otherwise it is dp height × model ratio / design width. Either
     * way it is capped at 1.0, so it never enlarges. Example: 1080x1920 at density 3 gives 360x640
     * dp (ratio 0.5625); with model ratio 0.75 and design width 768 the result is 360/768 =
     * 0.46875. loadPage writes this into the HTML viewport.
     */
    public double calculateScale()
    {
        double scaledDensityWidth;
        double scaledDensityHeight;
        double scale;

        if (physicalIssue.getIssue().getModelPageAspectRatio() >= (double) (int) (DisplayUtil.getWidth(display) / activityRef.get().getResources().getDisplayMetrics().density) / (double) (int) (DisplayUtil.getHeight(display) / activityRef.get().getResources().getDisplayMetrics().density))
        {
            scaledDensityWidth = (int) (DisplayUtil.getWidth(display) / activityRef.get().getResources().getDisplayMetrics().density);
            scale = (scaledDensityWidth / physicalIssue.getIssue().getDesignWidth());
            if (scale > 1.0d)
            {
                scale = 1.0d;
            }
        }
        else
        {
            scaledDensityHeight = (int) (DisplayUtil.getHeight(display) / activityRef.get().getResources().getDisplayMetrics().density);
            scale = (scaledDensityHeight * physicalIssue.getIssue().getModelPageAspectRatio() / physicalIssue.getIssue().getDesignWidth());
            if (scale > 1.0d)
            {
                scale = 1.0d;
            }
        }
        return scale;
    }

    /**
     * One pager item per page in the column's vertical stack.
     */
    @Override
    public int getCount()
    {
        return physicalIssue.getPhysicalSpanHeight(horizontalIndex);
    }

    /**
     * Matches a holder to its view through the FrameLayout alone. After destroyCurrentWebViews
     * nulls layout for PDF holders, no view matches those holders any more.
     */
    @Override
    public boolean isViewFromObject(final View view, final Object object)
    {
        return view == ((PageHolder) object).layout;
    }

    /**
     * Runs in two phases: first decide assetsExists without touching views, then build the holder
     * and layout. A missing asset only adds a preview on top; loadPage still runs and simply does
     * nothing until the files arrive.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public Object instantiateItem(ViewGroup container, int position)
    {
        Page page = physicalIssue.getPhysicalPage(horizontalIndex, position);

        WeakReference<Activity> thisActivity = activityRef;
        boolean assetsExists;
        FrameLayout layout = new FrameLayout(thisActivity.get());

        // Dummy pages skip every file check and count as present (the else branch below), so they
        // never get the dimmed overlay.
        if (!page.isDummy())
        {
            String secondPdfAssetFileName;
            String pdfOfPageAssetFileName;

            if (page.hasPdf())
            {
                // Single mode, a page marked present-as-single, or portrait orientation all show
                // the page's own PDF alone.
                if (physicalIssue.isSinglePageViewMode() || page.getPresentAsSingle() || (activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT))
                {
                    pdfOfPageAssetFileName = page.getPagePdf();
                    assetsExists = physicalIssue.getIssue().getFile(pdfOfPageAssetFileName).exists();
                }
                else
                {
                    // Landscape double view: the column is addressed by its left page index, and
                    // that index selects from the page PDF list.
                    int pageColumnIndex = physicalIssue.getIssue().getLeftIndexForReplicaColumn(page.getIndex());
                    pdfOfPageAssetFileName = physicalIssue.getIssue().getPagePdfFiles().get(pageColumnIndex);
                    File pdfOfPageFile = physicalIssue.getIssue().getFile(pdfOfPageAssetFileName);
                    File pdfOfNextPageFile = null;

                    // The first and last physical columns are shown alone. The last column always
                    // uses the final PDF in the list, and the first column uses its own left
                    // index.
                    if (horizontalIndex == 0 || horizontalIndex == physicalIssue.getPhysicalSpanCount(false) - 1)
                    {
                        int pageIndex;

                        if (horizontalIndex == physicalIssue.getPhysicalSpanCount(false) - 1)
                        {
                            pageIndex = physicalIssue.getIssue().getPagePdfFiles().size() - 1;
                        }
                        else
                        {
                            pageIndex = pageColumnIndex;
                        }

                        pdfOfPageAssetFileName = physicalIssue.getIssue().getPagePdfFiles().get(pageIndex);
                        pdfOfPageFile = physicalIssue.getIssue().getFile(pdfOfPageAssetFileName);
                        assetsExists = pdfOfPageFile.exists();
                    }
                    else if (physicalIssue.getIssue().getSpans().get(pageColumnIndex).getPage(0).isDummy())
                    {
                        assetsExists = true;
                    }
                    else
                    {
                        // For replica issues, landscape pdf will be loaded by merging two pdfs.
                        // If only one of them is available, the view will be blank.
                        int secondPdfAssetFileIndex = pageColumnIndex + 1;

                        // Clamps the right-hand index so the last column does not run past the
                        // span list. For example, with 10 spans and left index 9, the index 10
                        // becomes 9.
                        if (secondPdfAssetFileIndex >= physicalIssue.getIssue().getSpans().size())
                        {
                            secondPdfAssetFileIndex = physicalIssue.getIssue().getSpans().size() - 1;
                        }
                        Page firstPageObject = physicalIssue.getIssue().getSpans().get(pageColumnIndex).getPage(0);
                        Page secondPageObject = physicalIssue.getIssue().getSpans().get(secondPdfAssetFileIndex).getPage(0);

                        // The second file is only demanded when both pages are real; otherwise
                        // pdfOfNextPageFile stays null and the check below passes on the first
                        // file alone.
                        if (!firstPageObject.isDummy() && !secondPageObject.isDummy())
                        {
                            secondPdfAssetFileName = physicalIssue.getIssue().getPagePdfFiles().get(secondPdfAssetFileIndex);
                            pdfOfNextPageFile = physicalIssue.getIssue().getFile(secondPdfAssetFileName);
                        }
                        if (pdfOfPageFile.exists() && (pdfOfNextPageFile == null || pdfOfNextPageFile.exists()))
                        {
                            assetsExists = true;
                        }
                        else
                        {
                            assetsExists = false;
                        }
                    }
                }
            }
            else if (physicalIssue.getIssue().isInterstitialPage(page.getIndex()))
            {
                // An interstitial page is ready when the service can supply a view; otherwise it
                // falls back to its portrait file being on disk.
                if (this.interstitialService != null && this.interstitialService.provideInterstitialView() != null)
                {
                    assetsExists = true;
                }
                else if (physicalIssue.getIssue().hasResourcesForPage(page.getIndex()))
                {
                    pdfOfPageAssetFileName = physicalIssue.getIssue().getPortraitPageFiles().get(page.getIndex());
                    assetsExists = physicalIssue.getIssue().getFile(pdfOfPageAssetFileName).exists();
                }
                else
                {
                    assetsExists = false;
                }
            }
            else if ((physicalIssue.isSinglePageViewMode()) || page.getPresentAsSingle() || (activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT))
            {
                if (physicalIssue.getIssue().hasResourcesForPage(page.getIndex()))
                {
                    pdfOfPageAssetFileName = physicalIssue.getIssue().getPortraitPageFiles().get(page.getIndex());
                    assetsExists = physicalIssue.getIssue().getFile(pdfOfPageAssetFileName).exists();
                }
                else
                {
                    assetsExists = false;
                }

            }
            else if ((activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && (activityRef.get() instanceof IReaderView) && ((IReaderView) activityRef.get()).hasResourcesForLandscapePage(page.getIndex()))
            {
                pdfOfPageAssetFileName = physicalIssue.getIssue().getLandscapePageFiles().get(page.getIndex());
                assetsExists = physicalIssue.getIssue().getFile(pdfOfPageAssetFileName).exists();
            }
            else
            {
                assetsExists = false;
            }
        }
        else
        {
            assetsExists = true;
        }

        // Now create the holder
        PageWebViewClient pageWebViewClient;
        DigitalWebView webView = null;
        int i = position;

        PageHolder pageHolder;
        // PDF holders start with no web view or client; their DocumentContainer is attached later
        // by loadPdfFileInView.
        if (page.hasPdf())
        {
            pageHolder = new PageHolder(layout, null, null, i, page.getIndex(), CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().isPageFitToWidth());
        }
        else
        {
            // HTML pages get their own web view, whose client is bound to this page's index.
            pageWebViewClient = new PageWebViewClient(thisActivity, physicalIssue, page.getIndex());
            webView = new DigitalWebView(activityRef.get());
            webView.setVisibility(View.VISIBLE);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setWebViewClient(pageWebViewClient);
            // The chrome client gets both the page layout and the activity's content root, so a
            // playing video can be moved into full screen; the toggle listener receives this
            // adapter.
            VideoEnabledWebChromeClient videoEnabledWebChromeClient = new FullscreenChromeClient(layout, (ViewGroup) activityRef.get().findViewById(android.R.id.content), null, webView);

            videoEnabledWebChromeClient.setOnToggledFullscreen(new FullscreenToggleListener(this));
            webView.setWebChromeClient(videoEnabledWebChromeClient);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setAllowFileAccess(true);
            // Remote debugging of web contents is switched on only when the app is built
            // debuggable.
            WebView.setWebContentsDebuggingEnabled((activityRef.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            webView.getSettings().setDomStorageEnabled(true);
            // Page scripts may open local files, but file URLs may not read other file URLs or
            // cross-origin content.
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            // Exposes a WebAppInterface to page JavaScript under the name "app", carrying the
            // pager position so callbacks can tell which page sent them.
            webView.addJavascriptInterface(new WebAppInterface(this, position), "app");
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            webView.setVerticalFadingEdgeEnabled(false);
            webView.setHorizontalFadingEdgeEnabled(false);
            // Overrides the transparent background set earlier; the later call wins.
            webView.setBackgroundColor(issueSettings.getIssuePreviewHtmlBackgroundColor());

            // overlay and preview start as null. They are replaced at the block below only when
            // assets are missing.
            View overlay = null;

            pageWebViewClient.setOverlay(overlay);

            View preview = null;

            pageHolder = new PageHolder(layout, webView, pageWebViewClient, position, page.getIndex(), CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().isPageFitToWidth());
            pageWebViewClient.setPreview(preview);
        }

        if (!page.hasPdf())
        {
            // The web view fills the page layout. Digital issues also load in overview mode and
            // pin the view to the right.
            FrameLayout.LayoutParams pageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            if (physicalIssue.getIssue().isDigital())
            {
                webView.getSettings().setLoadWithOverviewMode(true);
                pageLayoutParams.gravity = Gravity.RIGHT;
            }

            webView.setLayoutParams(pageLayoutParams);
            layout.addView(webView);
        }

        // Missing assets: a 50% black overlay covers the page and the loading view is stacked
        // above it, because FrameLayout draws later children on top.
        if (!assetsExists)
        {
            View overlay = new View(thisActivity.get());
            overlay.setBackgroundColor(Color.BLACK);
            overlay.setAlpha(.5f);
            layout.addView(overlay);
            overlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            {
                View loadingView = activityRef.get().getLayoutInflater().inflate(R_2.layout.page_loading_view, null);

                // Kept on the holder so loadPdfFileInView can hand it to the DocumentContainer.
                pageHolder.previewView = loadingView;

                if (!page.hasPdf())
                {
                    // HTML holders also give the overlay and the loading view to their web view
                    // client.
                    PageWebViewClient pWebViewClient = pageHolder.pageWebViewClient;

                    pWebViewClient.setOverlay(overlay);
                    pWebViewClient.setPreview(loadingView);
                }

                ImageView previewImageView = (ImageView) loadingView.findViewById(R_2.id.page_preview_image_view);
                Bitmap previewImageFromPrimaryLocation;

                if (!page.isDummy())
                {
                    // Top-aligned issues shown singly place the thumbnail at the start of the view
                    // instead of centering it.
                    if (physicalIssue.getIssue().getAlignTop() && (physicalIssue.isSinglePageViewMode() || page.getPresentAsSingle() || (activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)))
                    {
                        previewImageView.setScaleType(ImageView.ScaleType.FIT_START);
                    }

                    // Digital issues crop the decoded thumbnail to the page's on-screen
                    // proportions. Example: a page of 1080x1542 gives scale 0.7. A 300x600
                    // thumbnail (ratio 0.5) is cut to its top 300x428. A 400x400 thumbnail (ratio
                    // 1) is left as is, because wider thumbnails are only cropped when their ratio
                    // exceeds 2.
                    if (physicalIssue.getIssue().isDigital())
                    {
                        String thumbnailFileName = physicalIssue.getIssue().getThumbnailFiles().get(page.getIndex());
                        File copyFile = physicalIssue.getIssue().getFile(thumbnailFileName);
                        File file = copyFile;
                        Uri appUri = Uri.parse("file://" + file.getPath());
                        String uri = appUri.getPath();

                        previewImageFromPrimaryLocation = BitmapFactoryInstrumentation.decodeFile(uri);

                        double pageWidth = getPageWidth(pageHolder);
                        double pageHeight = getFittedHeight(pageHolder);

                        // The page width is capped at the screen width before taking the ratio, so
                        // a spread is measured as one screen.
                        pageWidth = Math.min(pageWidth, DisplayUtil.getWidth(display));

                        double scale = pageWidth / pageHeight;

                        if (previewImageFromPrimaryLocation != null)
                        {
                            double thumbnailWidth = previewImageFromPrimaryLocation.getWidth();
                            double thumbnailHeight = previewImageFromPrimaryLocation.getHeight();
                            double thumbnailScale = thumbnailWidth / thumbnailHeight;

                            if (thumbnailScale < scale)
                            {
                                previewImageFromPrimaryLocation = Bitmap.createBitmap(previewImageFromPrimaryLocation, 0, 0, (int) thumbnailWidth, (int) (thumbnailWidth / scale));
                            }
                            else if (thumbnailScale > scale && thumbnailScale > 2.0)
                            {
                                previewImageFromPrimaryLocation = Bitmap.createBitmap(previewImageFromPrimaryLocation, 0, 0, (int) (thumbnailHeight * scale), (int) thumbnailHeight);
                            }
                        }

                        previewImageView.setBackgroundColor(issueSettings.getIssuePreviewHtmlBackgroundColor());
                        previewImageView.setImageBitmap(previewImageFromPrimaryLocation);
                        previewImageView.invalidate();
                        previewImageView.requestLayout();
                        if (previewImageView.getParent() != null)
                        {
                            ((ViewGroup) previewImageView.getParent()).removeView(previewImageView);
                        }
                        layout.addView(previewImageView);

                        FrameLayout.LayoutParams thumbNailImageLayout;

                        double height;
                        double width = Math.min(getPageWidth(pageHolder), DisplayUtil.getWidth(display));
                        height = getFittedHeight(pageHolder);

                        // When the design width is between 95% and 100% of the computed width, the
                        // width snaps to the design width and the height shrinks by the same
                        // factor. Example: width 800 and design width 780 give factor 0.975, so
                        // the width becomes 780 and the height is multiplied by 0.975.
                        double factor = (double) physicalIssue.getIssue().getDesignWidth() / width;

                        if (factor < (double) 1 && factor > (double) 0.95)
                        {
                            height *= factor;
                            width = physicalIssue.getIssue().getDesignWidth();
                        }

                        thumbNailImageLayout = new FrameLayout.LayoutParams((int) width, (int) height);
                        thumbNailImageLayout.gravity = Gravity.CENTER;
                        previewImageView.setLayoutParams(thumbNailImageLayout);

                        int pageIndex = pageHolder.verticalIndex;
                        // Spread pages get a PageSpreadListener on their web view. Other pages
                        // have their translation reset to 0, because (width − width) / 2 is always
                        // 0.
                        if (physicalIssue.getPhysicalPage(horizontalIndex, pageIndex).isSpread())
                        {
                            webView.setListener(new PageSpreadListener(this, pageHolder));
                        }
                        else
                        {
                            translatePage(pageHolder, -(float) ((DisplayUtil.getWidth(display) - DisplayUtil.getWidth(display)) / 2), false);
                        }
                    }

                    // This second stage runs for every non-dummy page, digital ones included, and
                    // its bitmap replaces whatever the digital block set.
                    int physicalSpanCount = physicalIssue.getPhysicalSpanCount(false);
                    Issue issue = physicalIssue.getIssue();
                    int pageColumnIndex = physicalIssue.getIssue().getLeftIndexForReplicaColumn(page.getIndex());
                    String thumbnailPath;

                    if (physicalIssue.isSinglePageViewMode() || page.getPresentAsSingle() || (activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT))
                    {
                        thumbnailPath = issue.getFile(issue.getThumbnailFiles().get(page.getIndex())).getPath();
                        // The substring after "/files/" (7 is that segment's length) is the path
                        // handed to getBitmapInSafeMode, bounded by the screen pixel size. If the
                        // segment is absent, lastIndexOf gives −1 and the substring starts at
                        // index 6.
                        previewImageFromPrimaryLocation = CCIImageUtil.getBitmapInSafeMode(thumbnailPath.substring(thumbnailPath.lastIndexOf("/files/") + 7, thumbnailPath.length()), this.activityRef.get().getResources().getDisplayMetrics().widthPixels, this.activityRef.get().getResources().getDisplayMetrics().heightPixels);
                        // wide thumbnails are cropped to their left half
                        if (previewImageFromPrimaryLocation != null)
                        {
                            double previewImageFromPrimaryLocationWidth = previewImageFromPrimaryLocation.getWidth();
                            double previewImageFromPrimaryLocationHeight = previewImageFromPrimaryLocation.getHeight();
                            double previewImageFromPrimaryLocationRatio = previewImageFromPrimaryLocationWidth / previewImageFromPrimaryLocationHeight;

                            // Wide thumbnails keep only their left half: ratio / 2 × height equals
                            // width / 2. Example: 800x600 becomes the left 400x600.
                            if (previewImageFromPrimaryLocationRatio > (double) 1)
                            {
                                previewImageFromPrimaryLocation = Bitmap.createBitmap(previewImageFromPrimaryLocation, 0, 0, (int) (previewImageFromPrimaryLocationRatio / (double) 2 * previewImageFromPrimaryLocationHeight), (int) previewImageFromPrimaryLocationHeight);
                            }
                        }
                    }
                    else if (horizontalIndex == 0 || horizontalIndex == physicalSpanCount - 1)
                    {
                        int pageIndex;

                        if (horizontalIndex == physicalSpanCount - 1)
                        {
                            pageIndex = issue.getThumbnailFiles().size() - 1;
                        }
                        else
                        {
                            pageIndex = page.getIndex();
                        }

                        thumbnailPath = issue.getFile(issue.getThumbnailFiles().get(pageIndex)).getPath();
                        previewImageFromPrimaryLocation = CCIImageUtil.getBitmapInSafeMode(thumbnailPath.substring(thumbnailPath.lastIndexOf("/files/") + 7, thumbnailPath.length()), activityRef.get().getResources().getDisplayMetrics().widthPixels, activityRef.get().getResources().getDisplayMetrics().heightPixels);
                    }
                    else if (issue.isSpreadAtColumn(pageColumnIndex) || issue.isSinglePageAtColumn(pageColumnIndex))
                    {
                        thumbnailPath = issue.getFile(issue.getThumbnailFiles().get(pageColumnIndex)).getPath();
                        previewImageFromPrimaryLocation = CCIImageUtil.getBitmapInSafeMode(thumbnailPath.substring(thumbnailPath.lastIndexOf("/files/") + 7, thumbnailPath.length()), this.activityRef.get().getResources().getDisplayMetrics().widthPixels, this.activityRef.get().getResources().getDisplayMetrics().heightPixels);
                    }
                    else if (issue.isInterstitialPage(page.getIndex()))
                    {
                        thumbnailPath = issue.getFile(issue.getThumbnailFiles().get(page.getIndex())).getPath();
                        previewImageFromPrimaryLocation = CCIImageUtil.getBitmapInSafeMode(thumbnailPath.substring(thumbnailPath.lastIndexOf("/files/") + 7, thumbnailPath.length()), this.activityRef.get().getResources().getDisplayMetrics().widthPixels, this.activityRef.get().getResources().getDisplayMetrics().heightPixels);
                    }
                    else
                    {
                        Bitmap currentPreviewImageFromPrimaryLocation;
                        Bitmap secondPreviewImageFromPrimaryLocation;
                        thumbnailPath = issue.getFile(issue.getThumbnailFiles().get(pageColumnIndex)).getPath();
                        currentPreviewImageFromPrimaryLocation = CCIImageUtil.getBitmapInSafeMode(thumbnailPath.substring(thumbnailPath.lastIndexOf("/files/") + 7, thumbnailPath.length()), this.activityRef.get().getResources().getDisplayMetrics().widthPixels, this.activityRef.get().getResources().getDisplayMetrics().heightPixels);

                        int secondPdfAssetFileIndex = pageColumnIndex + 1;

                        if (secondPdfAssetFileIndex >= issue.getThumbnailFiles().size())
                        {
                            secondPdfAssetFileIndex = issue.getThumbnailFiles().size() - 1;
                        }

                        thumbnailPath = issue.getFile(issue.getThumbnailFiles().get(secondPdfAssetFileIndex)).getPath();
                        secondPreviewImageFromPrimaryLocation = CCIImageUtil.getBitmapInSafeMode(thumbnailPath.substring(thumbnailPath.lastIndexOf("/files/") + 7, thumbnailPath.length()), this.activityRef.get().getResources().getDisplayMetrics().widthPixels, this.activityRef.get().getResources().getDisplayMetrics().heightPixels);

                        // Both images must decode; if either is null the result is null and the
                        // spinner is shown instead.
                        if (currentPreviewImageFromPrimaryLocation != null && secondPreviewImageFromPrimaryLocation != null)
                        {
                            int gutterWidth = issueSettings.getIssuePreviewLandscapeGutterWidth();
                            int combinedBitmapHeight;
                            int combinedBitmapWidth;

                            // The combined width sums the two widths (as coded in each branch) and
                            // the height is always the first image's. Example: two 400 px
                            // thumbnails with a 20 px gutter give an 820 px bitmap, with the
                            // second drawn at x = 420.
                            if (currentPreviewImageFromPrimaryLocation.getWidth() > secondPreviewImageFromPrimaryLocation.getWidth())
                            {
                                combinedBitmapWidth = currentPreviewImageFromPrimaryLocation.getWidth() + secondPreviewImageFromPrimaryLocation.getWidth();
                                combinedBitmapHeight = currentPreviewImageFromPrimaryLocation.getHeight();
                            }
                            else
                            {
                                combinedBitmapWidth = currentPreviewImageFromPrimaryLocation.getWidth() + secondPreviewImageFromPrimaryLocation.getWidth();
                                combinedBitmapHeight = currentPreviewImageFromPrimaryLocation.getHeight();
                            }

                            // A freshly created ARGB_8888 bitmap starts fully transparent, so the
                            // gutter shows the view's background colour.
                            previewImageFromPrimaryLocation = Bitmap.createBitmap(combinedBitmapWidth + gutterWidth, combinedBitmapHeight, Bitmap.Config.ARGB_8888);

                            Canvas combinedImage = new Canvas(previewImageFromPrimaryLocation);
                            combinedImage.drawBitmap(currentPreviewImageFromPrimaryLocation, 0.0f, 0.0f, null);
                            combinedImage.drawBitmap(secondPreviewImageFromPrimaryLocation, (float) currentPreviewImageFromPrimaryLocation.getWidth() + gutterWidth, 0.0f, null);
                        }
                        else
                        {
                            previewImageFromPrimaryLocation = null;
                        }
                    }

                    if (previewImageFromPrimaryLocation != null)
                    {
                        previewImageView.setBackgroundColor(issueSettings.getIssuePreviewHtmlBackgroundColor());
                        previewImageView.setImageBitmap(previewImageFromPrimaryLocation);
                        previewImageView.invalidate();
                        previewImageView.requestLayout();
                    }
                    else
                    {
                        // No thumbnail found, show the spinner
                        View pageLoadingProgressBar = loadingView.findViewById(R_2.id.page_loading_progress);
                        pageLoadingProgressBar.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // Dummy pages have no thumbnail, so they get the spinner directly.
                    View pageLoadingProgressBar = loadingView.findViewById(R_2.id.page_loading_progress);
                    pageLoadingProgressBar.setVisibility(View.VISIBLE);
                }

                layout.addView(loadingView);
            }
        }

        // The holder is registered before loadPage so that reloadPage, toggles and isPageReady can
        // already find it while content is loading.
        this.pageHolders.add(pageHolder);

        container.addView(layout);

        // HTML loads start synchronously here. PDFs are posted to the UI thread or built by an
        // async merge, so their documentContainer arrives later.
        loadPage(pageHolder);

        return pageHolder;
    }

    /**
     * Tears down content for every live holder without removing holders from pageHolders. PDF
     * holders also lose their layout, after which isViewFromObject no longer matches them.
     */
    public void destroyCurrentWebViews(ViewGroup container)
    {
        for (PageHolder pageHolder : pageHolders)
        {
            if (pageHolder.webView != null)
            {
                if (container != null)
                {
                    container.removeView(pageHolder.webView);
                }

                pageHolder.webView.destroy();
            }
            if (pageHolder.documentContainer != null)
            {
                pageHolder.documentContainer.onDestroy();
                pageHolder.documentContainer = null;
                pageHolder.layout = null;
            }
        }
    }

    /**
     * Inverse of instantiateItem: detaches the layout, releases the web view or document, and
     * drops the holder so later loops skip it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        PageHolder pageHolder = (PageHolder) object;

        container.removeView(pageHolder.layout);
        if (pageHolder.webView != null)
        {
            pageHolder.webView.destroy();
        }
        if (pageHolder.documentContainer != null)
        {
            pageHolder.documentContainer.onDestroy();
            pageHolder.documentContainer = null;
        }

        pageHolders.remove(pageHolder);
    }

    /**
     * Picks content with the same case split instead of the asset checks in instantiateItem. Each
     * branch silently does nothing when a file is not yet on disk, so reloadPage can simply call
     * it again later.
     */
    public final void loadPage(PageHolder pageHolder)
    {
        int pageColumnIndex = this.horizontalIndex;
        int pageIndex = pageHolder.verticalIndex;
        Page page = physicalIssue.getPhysicalPage(pageColumnIndex, pageIndex);

        if (page.hasPdf())
        {
            String pdfOfPageAssetFileName;
            File pdfOfPageFile;

            // Single or portrait display shows the page's own PDF and passes the page's own spread
            // flag.
            if (physicalIssue.isSinglePageViewMode() || page.getPresentAsSingle() || activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                pdfOfPageAssetFileName = page.getPagePdf();
                pdfOfPageFile = physicalIssue.getIssue().getFile(pdfOfPageAssetFileName);
                if (pdfOfPageFile.exists())
                {
                    showPdfOnUiThread(pageHolder, pdfOfPageFile, page.isSpread(), collectAdLinks(page));
                }
            }
            else
            {
                File pdfOfSecondPageFile;
                int pdfAssetFileIndex = physicalIssue.getIssue().getLeftIndexForReplicaColumn(page.getIndex());
                pdfOfPageAssetFileName = physicalIssue.getIssue().getPagePdfFiles().get(pdfAssetFileIndex);

                pdfOfPageFile = physicalIssue.getIssue().getFile(pdfOfPageAssetFileName);

                // Edge columns: the last column uses the final PDF in the list, and the first
                // keeps the left index computed above.
                if (this.horizontalIndex == 0 || this.horizontalIndex == physicalIssue.getPhysicalSpanCount(false) - 1)
                {
                    if (this.horizontalIndex == physicalIssue.getPhysicalSpanCount(false) - 1)
                    {
                        pdfAssetFileIndex = physicalIssue.getIssue().getPagePdfFiles().size() - 1;
                    }

                    pdfOfPageAssetFileName = physicalIssue.getIssue().getPagePdfFiles().get(pdfAssetFileIndex);
                    pdfOfPageFile = physicalIssue.getIssue().getFile(pdfOfPageAssetFileName);

                    if (pdfOfPageFile.exists())
                    {
                        ArrayList ads = collectAdLinks(page);

                        showPdfOnUiThread(pageHolder, pdfOfPageFile, page.isSpread(), ads);
                    }
                }
                else if (physicalIssue.getIssue().isSpreadAtColumn(pdfAssetFileIndex) || physicalIssue.getIssue().isSinglePageAtColumn(pdfAssetFileIndex))
                {
                    if (pdfOfPageFile.exists())
                    {
                        ArrayList ads = collectAdLinks(page);

                        showPdfOnUiThread(pageHolder, pdfOfPageFile, true, ads);
                    }
                }
                else if (physicalIssue.getIssue().getSpans().get(pdfAssetFileIndex).getPage(0).isDummy())
                {
                    if(interstitialService != null && interstitialService.provideInterstitialView() != null)
                    {
                        addInterstitialView(pageHolder);
                    }
                }
                else
                {
                    // For replica issues, landscape pdf will be loaded by merging two pdfs.
                    // If only one of them is available, the view will be blank.
                    int secondPdfAssetFileIndex = pdfAssetFileIndex + 1;

                    if (secondPdfAssetFileIndex >= physicalIssue.getIssue().getSpans().size())
                    {
                        secondPdfAssetFileIndex = physicalIssue.getIssue().getSpans().size() - 1;
                    }
                    Page firstPageObject = physicalIssue.getIssue().getSpans().get(pdfAssetFileIndex).getPage(0);
                    Page secondPageObject = physicalIssue.getIssue().getSpans().get(secondPdfAssetFileIndex).getPage(0);

                    if (!firstPageObject.isDummy() && !secondPageObject.isDummy())
                    {
                        pdfOfPageAssetFileName = physicalIssue.getIssue().getPagePdfFiles().get(secondPdfAssetFileIndex);
                        pdfOfSecondPageFile = physicalIssue.getIssue().getFile(pdfOfPageAssetFileName);

                        if (pdfOfPageFile.exists() && pdfOfSecondPageFile.exists())
                        {
                            // The ad links come from this page plus the issue page at the second
                            // index, so both halves of the merged view stay clickable.
                            ArrayList ads = collectAdLinks(page, physicalIssue.getIssue().getPages().get(secondPdfAssetFileIndex));
                            String fileName = pdfOfPageFile.getAbsolutePath();

                            // The merged file sits beside the first PDF, named by swapping its
                            // extension for "_landscape.pdf"; for example, p3.pdf becomes
                            // p3_landscape.pdf. Its presence on disk acts as the cache check.
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                            fileName += "_landscape.pdf";

                            File mergedPdf = new File(fileName);

                            if (!mergedPdf.exists())
                            {
                                // Arguments are ordered as output path, then first PDF, then
                                // second PDF.
                                AsyncTask task = new LandscapePdfTask(this, pageHolder, ads, 1);
                                AsyncTaskInstrumentation.execute(task, fileName, pdfOfPageFile.getAbsolutePath(), pdfOfSecondPageFile.getAbsolutePath());
                            }
                            else
                            {
                                // A cached merge loads straight away with isSpread false and
                                // preview enabled.
                                loadPdfFileInView(pageHolder, mergedPdf, false, true, ads);
                            }
                        }
                    }
                }
            }
        }
        else if ((page.isDummy()) || physicalIssue.getIssue().isInterstitialPage(page.getIndex()))
        {
            String portraitHTMLPageAssetFileName = null;
            if(interstitialService != null && interstitialService.provideInterstitialView() != null)
            {
                addInterstitialView(pageHolder);
                return;
            }
            else if (physicalIssue.getIssue().hasResourcesForPage(page.getIndex()))
            {
                portraitHTMLPageAssetFileName = physicalIssue.getIssue().getPortraitPageFiles().get(page.getIndex());
            }
            else
            {
                portraitHTMLPageAssetFileName = null;
            }

            if (portraitHTMLPageAssetFileName != null)
            {
                WebView webView = pageHolder.webView;
                // Only .xhtml and .html are accepted. Any other extension throws a
                // RuntimeException, which escapes through instantiateItem or reloadPage.
                if (portraitHTMLPageAssetFileName.endsWith(".xhtml") || portraitHTMLPageAssetFileName.endsWith(".html"))
                {
                    File portraitHTMLPageFile = physicalIssue.getIssue().getFile(portraitHTMLPageAssetFileName);
                    String pageFileUrl;
                    pageFileUrl = "file://" + portraitHTMLPageFile.getPath();
                    LogInstrumentation.i(getClass().getName(), "Now Loading '" + pageFileUrl + "'");

                    if (portraitHTMLPageFile.exists())
                    {
                        String content = FileBatchIO.readText(portraitHTMLPageFile);
                        double scale = calculateScale();
                        // The viewport is rewritten only when the root html tag opens with the
                        // "portrait scaled" class. The literal strings initial-scale=1.0 and
                        // minimum-scale=0.3 are replaced with calculateScale's value; for example,
                        // 0.46875 gives initial-scale=0.46875.
                        if (content.contains("<html xmlns=\"http://www.w3.org/1999/xhtml\" class=\"portrait scaled"))
                        {
                            content = content.replace("initial-scale=1.0", "initial-scale=" + scale).replace("minimum-scale=0.3", "minimum-scale=" + scale);
                        }
                        else if (content.contains("<html class=\"portrait scaled"))
                        {
                            content = content.replace("initial-scale=1.0", "initial-scale=" + scale).replace("minimum-scale=0.3", "minimum-scale=" + scale);
                        }

                        // A max zoom factor of −1 leaves the page's own limit. Otherwise only the
                        // first numeric value after maximum-scale= is replaced, via regex.
                        if (issueSettings.getIssueMaxZoomFactor() != -1)
                        {
                            if (content.contains("maximum-scale=") && content.indexOf("maximum-scale=") != -1)
                            {
                                content = content.replaceFirst("maximum-scale=[0-9]*\\.?[0-9]*", "maximum-scale=" + issueSettings.getIssueMaxZoomFactor());
                            }
                        }

                        if (portraitHTMLPageAssetFileName.endsWith(".xhtml"))
                        {
                            // The page's own file URL is the base URL, so relative links and
                            // images resolve against the page's directory even though the content
                            // is passed as a string.
                            webView.loadDataWithBaseURL(pageFileUrl, content, "application/xhtml+xml", "UTF-8", null);
                        }
                        else if (portraitHTMLPageAssetFileName.endsWith(".html"))
                        {
                            webView.loadDataWithBaseURL(pageFileUrl, content, "text/html", "UTF-8", null);
                        }
                    }
                    else
                    {
                        LogInstrumentation.i(getClass().getName(), "Page not ready yet");
                    }
                }
                else
                {
                    throw new RuntimeException("Page was not a supported type. (Must be xhtml or html)");
                }
            }
            else
            {
                LogInstrumentation.i(getClass().getName(), "Page not ready yet");
            }
        }
        else
        {
            // Regular HTML pages use the portrait file when shown singly and the landscape file
            // when the reader activity has one; otherwise they log and wait.
            String portraitHTMLPageAssetFileName;
            if ((this.physicalIssue.isSinglePageViewMode()) || page.getPresentAsSingle() || (this.activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT))
            {
                if (this.physicalIssue.getIssue().hasResourcesForPage(page.getIndex()))
                {
                    portraitHTMLPageAssetFileName = this.physicalIssue.getIssue().getPortraitPageFiles().get(page.getIndex());
                }
                else
                {
                    portraitHTMLPageAssetFileName = null;
                }

            }
            else if ((this.activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && (this.activityRef.get() instanceof IReaderView) && ((IReaderView) this.activityRef.get()).hasResourcesForLandscapePage(page.getIndex()))
            {
                portraitHTMLPageAssetFileName = this.physicalIssue.getIssue().getLandscapePageFiles().get(page.getIndex());
            }
            else
            {
                portraitHTMLPageAssetFileName = null;
            }

            if (portraitHTMLPageAssetFileName != null)
            {
                WebView webView = pageHolder.webView;
                if (portraitHTMLPageAssetFileName.endsWith(".xhtml") || portraitHTMLPageAssetFileName.endsWith(".html"))
                {
                    File portraitHTMLPageFile = this.physicalIssue.getIssue().getFile(portraitHTMLPageAssetFileName);
                    String pageFileUrl;
                    pageFileUrl = "file://" + portraitHTMLPageFile.getPath();
                    LogInstrumentation.i(getClass().getName(), "Now Loading '" + pageFileUrl + "'");

                    if (portraitHTMLPageFile.exists())
                    {
                        double initialAndMinimumScale;
                        String content = FileBatchIO.readText(portraitHTMLPageFile);
                        initialAndMinimumScale = calculateScale();
                        if (content.contains("<html xmlns=\"http://www.w3.org/1999/xhtml\" class=\"portrait scaled"))
                        {
                            content = content.replace("initial-scale=1.0", "initial-scale=" + initialAndMinimumScale).replace("minimum-scale=0.3", "minimum-scale=" + initialAndMinimumScale);
                        }
                        else if (content.contains("<html class=\"portrait scaled"))
                        {
                            content = content.replace("initial-scale=1.0", "initial-scale=" + initialAndMinimumScale).replace("minimum-scale=0.3", "minimum-scale=" + initialAndMinimumScale);
                        }

                        if (issueSettings.getIssueMaxZoomFactor() != -1)
                        {
                            if (content.contains("maximum-scale=") && content.indexOf("maximum-scale=") != -1)
                            {
                                content = content.replaceFirst("maximum-scale=[0-9]*\\.?[0-9]*", "maximum-scale=" + this.issueSettings.getIssueMaxZoomFactor());
                            }
                        }

                        if (portraitHTMLPageAssetFileName.endsWith(".xhtml"))
                        {
                            webView.loadDataWithBaseURL(pageFileUrl, content, "application/xhtml+xml", "UTF-8", null);
                        }
                        else if (portraitHTMLPageAssetFileName.endsWith(".html"))
                        {
                            webView.loadDataWithBaseURL(pageFileUrl, content, "text/html", "UTF-8", null);
                        }
                    }
                    else
                    {
                        LogInstrumentation.i(getClass().getName(), "Page not ready yet");
                    }
                }
                else
                {
                    throw new RuntimeException("Page was not a supported type. (Must be xhtml or html)");
                }
            }
            else
            {
                LogInstrumentation.i(getClass().getName(), "Page not ready yet");
            }
        }
    }

    /**
     * Delegates navigation to the activity; if the activity is not an IReaderView, the call does
     * nothing.
     */
    public void goToPage(String pageName)
    {
        if (activityRef.get() instanceof IReaderView)
        {
            ((IReaderView) activityRef.get()).gotoPage(pageName);
        }
    }

    public View getViewToBookmark()
    {
        return null;
    }

    /**
     * Reloads the first live holder with that vertical index. If the pager has not instantiated
     * that page, nothing happens.
     */
    public void reloadPage(int pageVIndex)
    {
        PageHolder pageHolder = null;

        for (PageHolder pHolder : pageHolders)
        {
            if (pHolder.verticalIndex == pageVIndex)
            {
                pageHolder = pHolder;
                break;
            }
        }

        if (pageHolder != null)
        {
            loadPage(pageHolder);
        }
    }

    /**
     * True only when the current holder has content and every live holder has a web view or a
     * document. Because PDF documents are attached asynchronously, one pending PDF holder keeps
     * this false.
     */
    public boolean isPageReady()
    {
        if ((this.currentHolder != null) && ((this.currentHolder.documentContainer != null) || (this.currentHolder.webView != null)))
        {
            for (PageHolder pageHolder : pageHolders)
            {
                if ((pageHolder.webView == null) && (pageHolder.documentContainer == null))
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public void setHorizontalIndex(int index)
    {
        this.horizontalIndex = index;
    }

    /**
     * Flips the fit mode of the current holder first: PDF views toggle their DocView, while HTML
     * views run the page's fitToHeight or fitToWidth script chosen from the holder's flag. The
     * loop then toggles the other live holders.
     */
    public void toggleFitToWidth()
    {
        DocumentContainer documentContainer = this.currentHolder.documentContainer;

        if (documentContainer != null)
        {
            documentContainer.getDocView().toggleFitToWidth();
        }
        else
        {
            String anchor = this.currentHolder.fitToWidth ? "javascript:fitToHeight()" : "javascript:fitToWidth()";

            this.currentHolder.webView.evaluateJavascript(anchor, null);
            this.currentHolder.fitToWidth = !this.currentHolder.fitToWidth;
        }

        for (PageHolder pageHolder : pageHolders)
        {
            if (pageHolder != this.currentHolder)
            {
                documentContainer = pageHolder.documentContainer;

                if (documentContainer != null)
                {
                    documentContainer.getDocView().toggleFitToWidth();
                }
                else if (pageHolder.webView != null)
                {
                    String anchor = pageHolder.fitToWidth ? "javascript:fitToHeight()" : "javascript:fitToWidth()";

                    pageHolder.webView.evaluateJavascript(anchor, null);
                    pageHolder.fitToWidth = !pageHolder.fitToWidth;
                }
            }
        }
    }

    /**
     * Sets an explicit mode instead of toggling. Screen mode 1 means fit-to-width and 0 the other
     * mode, the same mapping loadPdfFileInView uses from the settings.
     */
    public void showAsFitToWidth(boolean fitToWidth)
    {
        for (PageHolder pageHolder : pageHolders)
        {
            if (pageHolder.documentContainer != null)
            {
                pageHolder.documentContainer.getDocView().showWithScreenMode(fitToWidth ? 1 : 0);
            }
            else if (pageHolder.webView != null)
            {
                String anchor = fitToWidth ? "javascript:fitToWidth()" : "javascript:fitToHeight()";

                pageHolder.webView.evaluateJavascript(anchor, null);
                pageHolder.fitToWidth = fitToWidth;
            }
        }
    }

    /**
     * PDF pages report the DocView's own state; HTML pages report the flag kept on the holder.
     */
    public boolean isFitToWidth()
    {
        DocumentContainer documentContainer = this.currentHolder.documentContainer;

        if (documentContainer != null)
        {
            return documentContainer.getDocView().isFitToWidth();
        }
        else
        {
            return this.currentHolder.fitToWidth;
        }
    }

    /**
     * When the pager settles on a different holder that has a web view, the old client gets
     * hidden() and the new one shown(), but only while visible. Holders without a web view, or the
     * same holder again, just become current.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        super.setPrimaryItem(container, position, object);

        PageHolder pageHolder = (PageHolder) object;

        if ((pageHolder != this.currentHolder) && (pageHolder.webView != null))
        {
            if (visible)
            {
                if (this.currentHolder != null)
                {
                    hideWebView(this.currentHolder);
                }

                showWebView(pageHolder);
            }

            this.currentHolder = pageHolder;

            if (physicalIssue.getIssue().isDigital())
            {
                int pageColumnIndex = this.horizontalIndex;
                int pageVerticalIndex = pageHolder.verticalIndex;

                // Digital spreads realign every live holder to the new page's horizontal scroll
                // through adjustHorizontalOffset.
                if (physicalIssue.getPhysicalPage(pageColumnIndex, pageVerticalIndex).isSpread())
                {
                    //start horizontal offset
                    for (PageHolder pHolder : pageHolders)
                    {
                        adjustHorizontalOffset(pHolder, pageHolder.webView.getScrollX());
                    }
                }
                else
                {
                    {
                        // Non-spread digital pages: every holder's translation returns to 0,
                        // animated only for the current one. Spread holders are then scrolled to
                        // pageWidth − screen width; for example, 2160 − 1080 = 1080 shows their
                        // right half.
                        for (PageHolder pHolder : pageHolders)
                        {
                            boolean animate = false;

                            if (pHolder == this.currentHolder)
                            {
                                animate = true;
                            }

                            translatePage(pHolder, -(float) ((DisplayUtil.getWidth(display) - DisplayUtil.getWidth(display)) / 2), animate);

                            int pageColumnIndex1 = horizontalIndex;
                            int pageVerticalIndex1 = pHolder.verticalIndex;
                            if (physicalIssue.getPhysicalPage(pageColumnIndex1, pageVerticalIndex1).isSpread())
                            {
                                int offset = getPageWidth(pHolder) - DisplayUtil.getWidth(display);

                                pHolder.webView.scrollTo(offset, 0);
                            }
                        }
                    }
                }
            }
        }
        else
        {
            this.currentHolder = pageHolder;
        }
    }

    /**
     * Aligns a neighbour with the current page. The value is currentWidth − offset −
     * max(neighbourWidth, screenWidth). Example with a 1080 screen and a 2160 current spread at
     * scroll 0: a single page gets 1080 and is shifted right by 1080. At scroll 1080 it gets 0. A
     * spread neighbour at scroll 500 gets −500, so it is scrolled to 500 and its translation stays
     * 0.
     */
    public final void adjustHorizontalOffset(PageHolder pageHolder, int offset)
    {
        int xTranslation = getPageWidth(this.currentHolder) - offset - Math.max(getPageWidth(pageHolder), DisplayUtil.getWidth(display));

        if (xTranslation <= 0)
        {
            xTranslation = xTranslation * -1;
            pageHolder.webView.scrollTo(xTranslation, 0);
            xTranslation = 0;
        }
        boolean animate = pageHolder == this.currentHolder;

        translatePage(pageHolder, xTranslation, animate);
    }

    /**
     * Only PDF pages can report inner scroll. It is true when the first child extends past the
     * reader's right edge and its left edge is at most 100 px. Example: reader width 1080, child
     * left 0 and right 2000 gives true; child left 150 gives false. The debug logs above do not
     * affect the result.
     */
    @Override
    public boolean canDoInnerScroll()
    {
        if (currentHolder == null)
        {
            return false;
        }
        if (currentHolder.documentContainer != null)
        {
            ReaderView readerView = currentHolder.documentContainer.getDocView();
            if (readerView != null)
            {
                LogInstrumentation.d(VerticalPageViewPagerAdapter.class.getName(), "isPageZoomedIn: " + readerView.getScale());
                LogInstrumentation.d(VerticalPageViewPagerAdapter.class.getName(), "isPageZoomedIn:  getCurrX :" + readerView.getScroller().getCurrX() + " , " + readerView.getScroller().getFinalX());
                LogInstrumentation.d(VerticalPageViewPagerAdapter.class.getName(), "isPageZoomedIn:  diff : " + (readerView.getScroller().getFinalX() - readerView.getScroller().getCurrX()));
                LogInstrumentation.d(VerticalPageViewPagerAdapter.class.getName(), "isPageZoomedIn:  readerView : " + readerView.getWidth());
                LogInstrumentation.d(VerticalPageViewPagerAdapter.class.getName(), "isPageZoomedIn:  childView : " + readerView.getView(0).getLeft() + " ," + readerView.getView(0).getRight());
                LogInstrumentation.d(VerticalPageViewPagerAdapter.class.getName(), "isPageZoomedIn:  childView width , measuredWidth: " + readerView.getView(0).getWidth() + ", " + readerView.getView(0).getMeasuredWidth());
                LogInstrumentation.d(VerticalPageViewPagerAdapter.class.getName(), "isPageZoomedIn: canScrollHorizontally " + (readerView.getView(0).canScrollHorizontally(1) || readerView.getView(0).canScrollHorizontally(-1)));
                return readerView.getView(0).getRight() > readerView.getWidth() && readerView.getView(0).getLeft() <= 100;
            }
        }

        return false;
    }

    /**
     * Marks the pager off screen and tells the current page's web view client; PDF pages have no
     * client and are unaffected.
     */
    public void hidden()
    {
        visible = false;

        if (currentHolder != null)
        {
            hideWebView(currentHolder);
        }
    }

    public void shown()
    {
        visible = true;

        if (currentHolder != null)
        {
            showWebView(currentHolder);
        }
    }

    /**
     * Forwards to the page's web view client; PDF holders have none, so for them this only logs.
     */
    public final void hideWebView(PageHolder pageHolder)
    {
        LogInstrumentation.d(getClass().getName(), "Hiding web view in horizonal spanIndex " + horizontalIndex + ", vertical spanIndex " + pageHolder.verticalIndex);

        PageWebViewClient pageWebViewClient = pageHolder.pageWebViewClient;

        if (pageWebViewClient != null)
        {
            pageWebViewClient.hidden();
        }
    }

    public final void showWebView(PageHolder pageHolder)
    {
        LogInstrumentation.d(getClass().getName(), "Showing web view in horizonal spanIndex " + horizontalIndex + ", vertical spanIndex " + pageHolder.verticalIndex);

        PageWebViewClient pageWebViewClient = pageHolder.pageWebViewClient;

        if (pageWebViewClient != null)
        {
            pageWebViewClient.shown();
        }
    }

    /**
     * Pause and resume touch every live web view, not only the current one; PDF documents are not
     * affected.
     */
    public void pauseCurrentWebViews()
    {
        for (PageHolder pageHolder : pageHolders)
        {
            if (pageHolder.webView != null)
            {
                pageHolder.webView.onPause();
            }
        }
    }

    public void resumeCurrentWebViews()
    {
        for (PageHolder pageHolder : pageHolders)
        {
            if (pageHolder.webView != null)
            {
                pageHolder.webView.onResume();
            }
        }
    }

    /**
     * Asks every live HTML holder's client to report, so neighbouring pages kept by the pager are
     * included too.
     */
    public void notifyAnalyticsServiceForPageView()
    {
        for (PageHolder pageHolder : pageHolders)
        {
            if (pageHolder.pageWebViewClient != null)
            {
                pageHolder.pageWebViewClient.notifyAnalyticsServiceForSelectedPageView();
            }
        }
    }

    /**
     * A null page is reported with empty strings for every page field. mCurrentIssue is
     * dereferenced unconditionally, so it must not be null. The issue id fills two argument slots.
     */
    public void reportEvent(CCIEventContextEnum ccieventcontext, CCIEventActionEnum ccieventaction, Page mCurrentPage, Issue mCurrentIssue, float pageCoverage)
    {
        EventPageInformation pageInfo;

        if (mCurrentPage != null)
        {
            pageInfo = new EventPageInformation(mCurrentPage.getSectionName(), mCurrentPage.getLayoutDesk(), mCurrentPage.getId(), mCurrentPage.getPageNo(), mCurrentPage.getName());
        }
        else
        {
            pageInfo = new EventPageInformation("", "", "", "", "");
        }

        CCIPageEvent pageEvent = new CCIPageEvent(ccieventcontext, ccieventaction,
                pageInfo.mPage, pageCoverage, Collections.emptyMap(),
                SystemInformationUtil.getEnvironmentInformation(activityRef.get()),
                new EventIssueInformation(mCurrentIssue.getPublicationName(), mCurrentIssue.getIssueName(),
                        mCurrentIssue.getZoneCont(), mCurrentIssue.getEditionCont(), mCurrentIssue.getDate(),
                        mCurrentIssue.getDataState().getCCIObjectsJsonUrl(), mCurrentIssue.getId(),
                        mCurrentIssue.getId(), mCurrentIssue.getIssueInternalId()), pageInfo);

        Notifier.pageViewed(pageEvent);
    }

    /**
     * Extra fields are added only when the article has a page. isDoublePage is the inverse of
     * isSinglePageShowing, with values "1" and "0".
     */
    public final void reportArticleEvent(CCIEventContextEnum contextEnum, CCIEventActionEnum actionEnum, Issue issue, Article article, float articleSlotIndex)
    {
        HashMap<String, String> additionalInfo = new HashMap<>();
        Page page = article.getPage();

        if (page != null)
        {
            additionalInfo.put("percentage", article.pageCoverage());
            additionalInfo.put("isSpread", page.isSpread() ? "1" : "0");
            additionalInfo.put("isDoublePage", this.isSinglePageShowing(page) ? "0" : "1");
        }

        AnalyticsEventHelper.Companion.trackArticleEvent(contextEnum, actionEnum, article, issue, articleSlotIndex, additionalInfo, activityRef.get().getBaseContext(), "");
    }

    public void handleExternalUrlRequest(Uri externalURL)
    {
        Intent gotoExternalURLIntent = new Intent(Intent.ACTION_VIEW);
        gotoExternalURLIntent.setData(externalURL);
        try
        {
            activityRef.get().startActivity(gotoExternalURLIntent);
        }
        catch (ActivityNotFoundException e)
        {
            LogInstrumentation.d(getClass().getName(), "No activity can open " + externalURL);
        }
    }

    /**
     * Digital issues accept any non-null article; replica issues only accept one whose id exists
     * in the article model. The current article and last selection are stored before the article
     * view opens, and the event then reports the article's index as its slot.
     */
    public void handleGoToArticleRequest(Article article)
    {
        if (article != null)
        {
            if ((physicalIssue.getIssue().isDigital()) || (physicalIssue.getIssue().getCCIArticleJsonModel().getCCIArticleModelById(article.getId()) != null))
            {
                physicalIssue.getIssue().setCurrentArticle(article.getId());

                CCIArticleManager.INSTANCE.setLastSelectedArticleInfo(article.getId());

                if (activityRef.get() instanceof IReaderView)
                {
                    ((IReaderView) activityRef.get()).showArticleView(true, true);
                }

                reportArticleEvent(CCIEventContextEnum.CCIEventContextEmbedKitPageView, CCIEventActionEnum.CCIEventActionEmbedKitPageArticleClick, physicalIssue.getIssue(), article, article.getIndex());
            }
        }
    }

    /**
     * True when the page is shown alone: it is a spread, is marked single, single mode is on, the
     * screen is portrait, or this is the first or last column.
     */
    public boolean isSinglePageShowing(final Page page)
    {
        return page.isSpread() || page.getPresentAsSingle() || physicalIssue.isSinglePageViewMode() || (activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) || horizontalIndex == 0 || (horizontalIndex == (physicalIssue.getPhysicalSpanCount(false) - 1));
    }

    /**
     * Captures the current holder's layout, but takes the page id from the issue's current page
     * rather than from the holder's page.
     */
    public BookmarkData getBookMarkData()
    {
        PageHolder pageHolder = this.currentHolder;

        return pageHolder != null ? BookmarkHelper.prepareBookmarkData(
                this.currentHolder.layout,
                physicalIssue.getIssue(),
                physicalIssue.getIssue().getCurrentPage().getId(),
                Bookmark.Type.PAGE) : null;
    }

    @Override
    public JumpPolygon[] getCurrentJumpPolygons()
    {
        return pageJumpPolygons.get(currentHolder.verticalIndex);
    }

    /**
     * Maps the holder's original position to its index in the current span. −1 gives
     * POSITION_NONE, so the pager destroys the item. A holder whose verticalIndex equals
     * POSITION_NONE is reported unchanged. Otherwise verticalIndex is updated in place and
     * returned, for example moving a page from 3 to 2.
     */
    @Override
    public int getItemPosition(Object object)
    {
        PageHolder pageHolder = (PageHolder) object;
        int indexInPhysicalSpan = physicalIssue.getIndexInPhysicalSpan(horizontalIndex, pageHolder.position);
        if (indexInPhysicalSpan == -1)
        {
            return POSITION_NONE;
        }
        if (pageHolder.verticalIndex == POSITION_NONE)
        {
            return POSITION_UNCHANGED;
        }
        pageHolder.verticalIndex = indexInPhysicalSpan;
        return indexInPhysicalSpan;
    }

    /**
     * Locked only on a spread whose web view is scrolled fully left (scrollX 0). It requires a
     * current holder with a web view.
     */
    public boolean isScrollLocked()
    {
        Page currentPage = this.getPageOf(this.currentHolder);
        return currentPage.isSpread() && this.currentHolder.webView.getScrollX() == 0;
    }

    /**
     * HTML pages read the widget map and PDF pages the page map, both keyed by the current
     * vertical index.
     */
    @Override
    public boolean isPageInteractionOnGoing()
    {
        if (currentHolder == null)
        {
            return false;
        }
        if (currentHolder.webView != null)
        {
            return widgetOperationMode.get(currentHolder.verticalIndex) == Boolean.TRUE;
        }
        else
        {
            return pageOperationMode.get(currentHolder.verticalIndex) == Boolean.TRUE;
        }
    }

    @Override
    public boolean hasWebViewInCurrentPage()
    {
        return currentHolder != null && currentHolder.webView != null;
    }

    /**
     * Must run on the UI thread because it adds a view. It builds a DocumentContainer from global
     * settings, with fit mode 1 or 0 and one displayed page in single mode, two in landscape and
     * one otherwise. It then hands over the preview, installs the listener and adds the DocView
     * filling the layout.
     */
    public final void loadPdfFileInView(PageHolder pageHolder, File pdfFile, boolean isSpread, boolean isPreviewEnabled, ArrayList ads)
    {
        LogInstrumentation.d(VerticalPageViewPagerAdapter.class.getName(), "loadPdfFileInView: " + isSpread);
        String aroundGalleryURL = "";
        if(physicalIssue.getIssue() != null)
        {
            aroundGalleryURL = physicalIssue.getIssue().getCciObjectsJsonUrl();
        }
        else
        {
            aroundGalleryURL = "";
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activityRef.get().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        DocumentContainer container = new DocumentContainer(this.activityRef.get(), aroundGalleryURL, pdfFile.getName(), displayMetrics.densityDpi, pdfFile.getAbsolutePath(), CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().isPageFitToWidth() ? 1 : 0, isSpread, CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().isArticlesEnabled(), CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().isDoubleTapToOpenArticle(), isPreviewEnabled, CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getMaxZoomScaleOnPage(), ads);
        container.getCore().setDisplayPages(physicalIssue.isSinglePageViewMode() ? 1 : (activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1));
        pageHolder.documentContainer = container;

        container.setPreviewView(pageHolder.previewView);
        container.setDocumentEventListener(new DocumentListener(this, pageHolder));

        pageHolder.layout.addView(pageHolder.documentContainer.getDocView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Posts the load to the UI thread. If the activity is already gone, the load is dropped
     * silently.
     */
    public final void showPdfOnUiThread(final PageHolder pageHolder, final File pdfFile, final boolean isSpread, final ArrayList ads)
    {
        if (activityRef != null && activityRef.get() != null)
        {
            activityRef.get().runOnUiThread(new PdfLoadRunnable(this, pageHolder, pdfFile, isSpread, ads, 1));
        }
    }

    /**
     * The service hands out one shared view, so it is detached from any previous page first; a
     * View with a parent cannot be added to another. It is then centered at wrap-content size.
     */
    public final void addInterstitialView(PageHolder holder)
    {
        if (this.interstitialService.provideInterstitialView().getParent() != null)
        {
            ((ViewGroup) interstitialService.provideInterstitialView().getParent()).removeView(interstitialService.provideInterstitialView());
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        View interstitialView = this.interstitialService.provideInterstitialView();
        holder.layout.addView(interstitialView, layoutParams);

    }
}
