/*
 * Shows one horizontal page position of a digital issue, either as a PDF drawn by a
 * DocumentContainer or as an HTML or XHTML page in a SpanWebView. The host first calls bindPage.
 * onCreateView then calls setupLayout, which builds a PageBundle, adds a dim overlay and preview
 * image when the page files are not yet on disk, and calls loadPageContent to choose the file for
 * the current orientation and spread. In landscape, issues that are not interactive show two
 * facing pages, joined either by merging two PDFs on a background thread or by stitching two
 * preview bitmaps together. The pageBundle field is shared state: the zoom, fit, thumbnail and
 * bookmark overrides read it, and onDestroyView releases it. Link taps, pinches and double taps on
 * the document produce analytics events.
 */
package com.valtalia.enews.activities.pageview.digital.span

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import services.ExternalLibService

import analytics.event.ArticleContext
import analytics.event.ArticleInfo
import analytics.event.CCIEventReversedModel

import com.valtalia.bookmark.data.Bookmark

import app.article.Article
import app.article.CatalogPage
import app.article.Issue2

import com.artifex.mupdf.util.PDFUtil
import com.artifex.mupdf.viewer.DocumentContainer
import com.artifex.mupdf.viewer.HitLinkInfo

import com.valtalia.bookmark.data.BookmarkType
import com.valtalia.enews.activities.archive.BookmarkHelper
import com.valtalia.enews.activities.pageview.digital.PhysicalIssue
import com.valtalia.enews.events.CCIEventActionEnum
import com.valtalia.enews.events.CCIEventContextEnum
import com.valtalia.enews.external.ExternalLibServiceHandler
import com.valtalia.enews.manager.CCIArticleManager
import com.valtalia.enews.reader.IReaderView
import com.valtalia.enews.reader.ReaderActivity
import com.valtalia.enews.reader.ReaderHost
import com.valtalia.enews.settings.CCISettingsManager
import com.valtalia.enews.util.AnalyticsEventHelper
import com.valtalia.enews.util.BitmapLoader
import com.valtalia.enews.util.FileUtils
import com.valtalia.enews.util.OrientationKt.applyCurrentOrientation
import com.valtalia.enews.util.DisplayUtilsKt.captureView
import com.valtalia.enews.util.DeviceInfo2.getDeviceInfo
import com.valtalia.enews.util.DisplayUtilsKt.getDisplayHeight
import com.valtalia.enews.util.DisplayUtilsKt.getDisplayWidth
import com.valtalia.enews.util.OrientationKt.setSensorOrientation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.LogInstrumentation

import io.reactivex.disposables.CompositeDisposable as DisposableSet

import c9.IssueIdCodec

import app.logging.AppLogger

import io.reactivex.android.schedulers.AndroidSchedulers as MainThreadSchedulers

import app.reader.PageWebViewClient
import app.reader.SlidingPanelController

import pages.PageHost

import portal.status.PortalStatus

import io.reactivex.Single as SingleTask

import res.IdRes
import res.LayoutRes
import j9.ResourceStrings

import io.reactivex.schedulers.Schedulers as BackgroundSchedulers

import settings.view.LayoutSettings

import download.DownloadRegistry.track

import java.io.File
import java.lang.ref.WeakReference

@Instrumented
class SpanFragment2 : PageSpanFragment(), PortalStatus {
    private val debounceMillis: Long = 300
    /**
     * Set true by the document's onDocMotion callback and cleared when the container reports it is
     * ready to move to the next or previous page; callers read it through isDocMotionDetected.
     */
    private var docMotionDetected = false
    /**
     * Set by bindPage and overwritten in setupLayout from the host reader. Most methods
     * dereference it with !!, so they require one of these to have run first.
     */
    private var issue: PhysicalIssue? = null
    /**
     * Position of this fragment among the issue's horizontal pages. Index 0 and
     * getPageCount(false) - 1 are treated as the first and last positions, which in landscape show
     * a single page instead of a pair.
     */
    private var horizontalIndex = 0
    private var thumbnailController: SlidingPanelController? = null
    /**
     * Set true by zoomIn and false by reloadPage.
     */
    private var interactionLocked = false
    /**
     * Views and controllers for the displayed page. It is created in setupLayout and cleared in
     * onDestroyView, so overrides that read it return a default while it is null.
     */
    private var pageBundle: PageBundle? = null
    /**
     * Holds the background PDF merge subscriptions. It is created in setupLayout and disposed in
     * onDestroyView, so a merge that finishes after the view is gone does not render.
     */
    private var disposables: DisposableSet? = null
    /**
     * Cleared in onStop. onResume logs a page view only while it is false and then sets it again,
     * so the current page is logged once per stop and resume cycle, and not on the first resume.
     */
    private var readyToReload = true

    /**
     * Built on first access from the host activity and the bound issue, so reading it before issue
     * is set throws. The lazy delegate then keeps the same instance for the fragment's lifetime.
     */
    val cciEmbedKitIssueSettings: LayoutSettings by lazy {
        CCISettingsManager.INSTANCE.createEmbedSession(activity, issue!!.issue)
    }

    /**
     * Looked up once, on first access. obtainExternalLibService only reads this value, so the
     * calls to it in isPageReady and loadPageContent force the lookup to happen at that point.
     */
    private val interstitialService: ExternalLibService? by lazy {
        ExternalLibServiceHandler.getService(ExternalLibService::class.java)
    }

    /**
     * Converts the display width from pixels to dp by dividing by the density and truncating, e.g.
     * 1080 px at density 2.625 gives 411. It requires an attached activity.
     */
    val displayWidthDp: Int
        get() {
            val scale = requireContext().resources.displayMetrics.density
            val display = requireActivity().display!!
            return (getDisplayWidth(display) / scale).toInt()
        }

    /**
     * Same conversion for the height, e.g. 2340 px at density 2.625 gives 891.
     */
    val displayHeightDp: Int
        get() {
            val scale = requireContext().resources.displayMetrics.density
            val display = requireActivity().display!!
            return (getDisplayHeight(display) / scale).toInt()
        }

    /**
     * Returns the scale at which the page fits the screen, capped at 1.0. pageRatio is used as
     * height over width and compared with the screen's height over width. When the page is
     * relatively taller than the screen, the screen height is the limit. Otherwise the page height
     * at full screen width (width times pageRatio) is used. Example: a 411 x 891 dp screen (ratio
     * 2.17), pageRatio 1.3 and pageHeight 1200 gives 411 * 1.3 / 1200 ≈ 0.445.
     */
    fun calculateInitialZoom(): Double {
        val pageRatio = issue!!.issue.getAspectRatio().toDouble()
        val deviceRatio = displayHeightDp.toDouble() / displayWidthDp.toDouble()
        val pageHeight = issue!!.issue.pageHeight.toDouble()

        val currentPageHeight = if (pageRatio >= deviceRatio) {
            displayHeightDp / pageHeight
        } else {
            displayWidthDp * pageRatio / pageHeight
        }
        // Pages that already fit at their natural size are never scaled up.
        return if (currentPageHeight > 1) 1.0 else currentPageHeight
    }

    /**
     * Reads the page file and rewrites its viewport values as plain text. For pages whose root
     * html tag starts with a portrait scaled class, initial-scale=1.0 and minimum-scale=0.3 both
     * become the computed zoom, so the page opens fitted to the screen and cannot be pinched
     * smaller than that.
     */
    fun readPageHtml(pageBundle: PageBundle, currentPage: File): String {
        var pageHtml = FileUtils.readFile(currentPage)

        val zoom = calculateInitialZoom()

        // Only these exact substrings are replaced. A page whose viewport uses other values or
        // spacing passes through this step unchanged.
        if (pageHtml.contains("<html xmlns=\"http://www.w3.org/1999/xhtml\" class=\"portrait scaled")) pageHtml =
            pageHtml.replace(
                "initial-scale=1.0",
                "initial-scale=$zoom"
            ).replace("minimum-scale=0.3", "minimum-scale=$zoom")
        else if (pageHtml.contains("<html class=\"portrait scaled")) pageHtml =
            pageHtml.replace(
                "initial-scale=1.0",
                "initial-scale=$zoom"
            ).replace("minimum-scale=0.3", "minimum-scale=$zoom")

        // With zoomFactor at -1.0 the page's own maximum-scale is kept. Otherwise the regex
        // replaces every maximum-scale number, e.g. maximum-scale=4.0 or maximum-scale=3, with the
        // configured factor.
        if (cciEmbedKitIssueSettings.zoomFactor != -1.0 && pageHtml.contains("maximum-scale=")) {
            if (pageHtml.indexOf("maximum-scale=") != -1) pageHtml = pageHtml.replace(
                "maximum-scale=[0-9]*\\.?[0-9]*".toRegex(),
                "maximum-scale=" + cciEmbedKitIssueSettings.zoomFactor
            )
        }
        return pageHtml
    }

    /**
     * Hands the URI to whatever activity handles ACTION_VIEW. When none is installed, the
     * ActivityNotFoundException is logged and the tap does nothing. Without an attached activity,
     * nothing is started.
     */
    fun openExternalUrl(url: Uri) {
        try {
            activity?.startActivity(Intent(Intent.ACTION_VIEW, url))
        } catch (e: ActivityNotFoundException) {
            LogInstrumentation.d(javaClass.name, "No activity can open $url")
        }
    }

    /**
     * Opens the article only when the issue uses the embed layout or the article id is found in
     * the issue. It then marks the article opened, makes it current in the article manager, asks
     * an IReaderView host to show it, and logs a click event with positionIndex as the value. A
     * null article is ignored.
     */
    fun handleArticleClick(article: Article?) {
        if (article != null) {
            if (issue!!.issue.isEmbedLayout || issue!!.issue.findArticle(article.articleId) != null) {
                issue!!.issue.setArticleOpened(article.articleId)
                CCIArticleManager.INSTANCE.openArticle(article.articleId)
                val view = activity as? IReaderView
                view?.openArticle(true, true)

                logArticleEvent(
                    CCIEventContextEnum.CCIEventContextEmbedKitPageView,
                    CCIEventActionEnum.CCIEventActionEmbedKitPageArticleClick,
                    issue!!.getIssue(),
                    article,
                    article.positionIndex.toFloat()
                )
            }
        }
    }

    /**
     * Prefers a parent fragment that implements ReaderHost over the activity, so the fragment
     * works either nested or placed directly in a reader activity. It is null when neither
     * implements the interface.
     */
    val hostReader: ReaderHost?
        get() = (parentFragment as? ReaderHost) ?: (activity as? ReaderHost)

    private fun obtainExternalLibService(): ExternalLibService? {
        return interstitialService
    }

    /**
     * Adds a black view at 50% alpha covering the whole layout (-1 is MATCH_PARENT) and returns
     * it, so setupLayout can give it to the web view client as its popup view.
     */
    fun addDimOverlay(mainLayout: FrameLayout): View {
        val dimOverlay = View(context)
        dimOverlay.setBackgroundColor(Color.BLACK)
        dimOverlay.alpha = 0.5f
        mainLayout.addView(dimOverlay)
        dimOverlay.layoutParams = FrameLayout.LayoutParams(-1, -1)
        return dimOverlay
    }

    /**
     * Returns false only when every condition holds: the page is not a spread, not expanded, the
     * issue is not interactive, the orientation is not portrait (or is unknown because the
     * activity is missing), and the page is neither the first nor the last horizontal index. That
     * landscape, mid-issue case is where two pages are shown together, which logArticleEvent
     * reports as isDoublePage 1.
     */
    private fun isSinglePage(currentPage: CatalogPage): Boolean {
        if (!currentPage.spread && !currentPage.isExpanded && !issue!!
                .isInteractive() && (activity == null
                    || activity!!.resources == null
                    || activity!!.resources.configuration == null
                    || activity!!.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT)
            && horizontalIndex != 0
            && horizontalIndex != (issue!!.getPageCount(false) - 1)
        ) return false

        return true
    }

    /**
     * Collects the link of every clickable ad on the given pages, in order, using an empty string
     * for an ad without a link, so the list length equals the ad count. The list is passed to
     * DocumentContainer as its blinkable links.
     */
    fun collectBlinkLinks(vararg pages: CatalogPage): List<String> {
        val links = mutableListOf<String>()
        for (page in pages) {
            page.clickableAds.forEach { ad ->
                links.add(ad.getLink() ?: "")
            }
        }
        return links
    }

    fun mergeAndLoadPdfsInView(
        pageBundle: PageBundle,
        leftSidePDFFileName: String?,
        leftPDFFile: File,
        rightSidePDFFileName: String?,
        rightPDFFile: File,
        blinkAbleLinks: List<String>
    ) {
        // Check if merged file already exists
        val endIndex = leftPDFFile.absolutePath.lastIndexOf(".")
        // The merged two-page PDF is cached beside the left file as <name>_landscape.pdf, e.g.
        // /x/p3.pdf maps to /x/p3_landscape.pdf. Everything after the last dot is dropped before
        // the suffix is added, so the path must contain a dot.
        val mergedFilePath =
            leftPDFFile.absolutePath.substring(0, endIndex) + "_landscape" + ".pdf"
        val landscapePdf = File(mergedFilePath)
        // A cached merge is rendered at once. Otherwise the two files are merged on the IO
        // scheduler and rendered on the main thread; the success handler first checks isAdded,
        // isRemoving and isDetached so a result that arrives during teardown is dropped.
        if (landscapePdf.exists()) {
            // Rendered with isSpreadPage false and isSpreadPagePair true, the same flags the
            // success handler below uses after a fresh merge.
            renderPdf(pageBundle, landscapePdf, false, true, blinkAbleLinks)
            return
        }

        // Otherwise merge the two half pages in the background and load the result
        val disposable = mergePdfsAsync(mergedFilePath, leftPDFFile.absolutePath, rightPDFFile.absolutePath)
            .subscribeOn(BackgroundSchedulers.io())
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe(
                { mergedFile ->
                    if (isAdded && !isRemoving && !isDetached) {
                        // Use the pdf document
                        renderPdf(pageBundle, mergedFile!!, false, true, blinkAbleLinks)
                    }
                },
                {
                    // On merge failure, a short toast naming both source files is shown only if
                    // the fragment still has a context. The issue id and all three paths are
                    // logged either way.
                    val context: Context? = context
                    if (context != null) Toast.makeText(
                        context,
                        getString(ResourceStrings.error_showing_pdf) + " " + leftSidePDFFileName + " , " + rightSidePDFFileName,
                        Toast.LENGTH_SHORT
                    ).show()

                    AppLogger.logMessage(
                        ("${issue!!.getIssue().issueId} - Error merging pdf : $mergedFilePath , $leftSidePDFFileName , $rightSidePDFFileName ")
                    )
                }
            )
        // Registering the subscription lets onDestroyView dispose it. If disposables is null, the
        // subscription is not tracked.
        disposables?.add(disposable)
    }

    /**
     * Deferred: the merge runs only when subscribed, on the subscriber's scheduler, and emits what
     * PDFUtil.mergePdfFiles returns for the target and the two source files. An exception thrown
     * by the merge becomes the Single's error, which reaches the error handler in
     * mergeAndLoadPdfsInView.
     */
    fun mergePdfsAsync(
        mergedFilePath: String,
        leftFilePath: String,
        rightFilePath: String
    ): SingleTask<File> {
        return SingleTask.fromCallable {
            val mergedFile = File(mergedFilePath)
            PDFUtil.mergePdfFiles(mergedFile, File(leftFilePath), File(rightFilePath))
        }
    }

    /**
     * PDF pages get a bundle without a web view, because renderPdf attaches a DocumentContainer
     * later. HTML pages get a fully configured SpanWebView with its clients. Returns null when the
     * page is not PDF based and the fragment has no activity. fitToWidth starts from the global
     * embed kit setting.
     */
    fun createPageBundle(
        currentPage: CatalogPage
        , popupView: View?
        , previewView: View?
        , verticalIndex: Int
        , layout: FrameLayout
    ): PageBundle? {
        if (currentPage.isPdfBased) {
            return PageBundle(
                layout, previewView, null, null, null,
                verticalIndex, currentPage.index,
                CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().fitToWidth
            )
        }
        activity?.let { hostActivity ->
            val webViewClient = PageWebViewClient(
                WeakReference(hostActivity),
                this.issue,
                currentPage.index
            )

            val webView = SpanWebView(context)
            webView.setVisibility(View.VISIBLE)
            webView.setBackgroundColor(Color.TRANSPARENT)
            webView.setWebViewClient(webViewClient)
            // The chrome client gets the activity's root content view along with the page layout,
            // preview and web view.
            val chromeClient = PageWebChromeClient(
                layout,
                previewView, webView, hostActivity.findViewById<ViewGroup>(android.R.id.content)
            )
            // Fullscreen changes reported by the chrome client are copied to the window flags and
            // orientation through setFullScreenFlags.
            chromeClient.setFullscreenListener { fullscreen: Boolean ->
                setFullScreenFlags(
                    hostActivity,
                    fullscreen
                )
            }
            webView.setWebChromeClient(chromeClient)
            webView.getSettings().setUseWideViewPort(true)
            webView.getSettings().setJavaScriptEnabled(true)
            webView.getSettings().setLoadsImagesAutomatically(true)
            webView.getSettings().setBuiltInZoomControls(true)
            webView.getSettings().setDisplayZoomControls(false)
            webView.getSettings().setAllowContentAccess(true)
            webView.getSettings().setAllowFileAccess(true)
            // Remote debugging of web contents is enabled only when the FLAG_DEBUGGABLE bit is set
            // in the application info. This is a static WebView setting, so it applies to every
            // WebView in the process.
            WebView.setWebContentsDebuggingEnabled((hostActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            webView.getSettings().setDomStorageEnabled(true)
            // File access stays allowed for the local page files, but scripts loaded from file
            // URLs may not read other files or other origins.
            webView.getSettings().setAllowFileAccessFromFileURLs(false)
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false)
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER)
            webView.isVerticalFadingEdgeEnabled = false
            webView.isHorizontalFadingEdgeEnabled = false
            // Replaces the transparent background set above with the issue's preview background
            // colour. Reading the settings requires the issue to be bound.
            webView.setBackgroundColor(cciEmbedKitIssueSettings.issuePreviewHtmlBackgroundColor)

            // Both values are null when called from setupLayout, which replaces them later if a
            // preview is shown.
            webViewClient.setPopupView(popupView)
            webViewClient.setOverlayView(previewView)
            return PageBundle(
                layout, previewView, null, webView, webViewClient,
                verticalIndex, currentPage.index,
                CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().fitToWidth
            )
        }
        return null
    }

    /**
     * Looks up the page at this fragment's horizontal index and the bundle's vertical index.
     */
    fun getPhysicalPage2(bundle: PageBundle): CatalogPage {
        return issue!!.getArticleAt(horizontalIndex, bundle.verticalIndex)
    }


    /**
     * Returns without an activity or when the fragment is not attached. Otherwise it runs
     * renderPdf on the UI thread as a single document (isSpreadPagePair false); runOnUiThread runs
     * it immediately when the caller is already on that thread.
     */
    fun showPdfOnUi(
        pageBundle: PageBundle,
        pdfFile: File,
        isSpreadPage: Boolean,
        blinkAbleLinks: List<String>
    ) {
        val act = activity ?: return
        if (!isAdded || isRemoving || isDetached) return
            act.runOnUiThread {
                renderPdf(pageBundle, pdfFile, isSpreadPage, false, blinkAbleLinks)
            }

    }

    /**
     * Builds a DocumentContainer for the file with the screen density, fit mode and link settings.
     * It then sets how many pages are visible, wires accessibility and gesture callbacks, and adds
     * the document view filling the bundle's layout.
     */
    fun renderPdf(
        pageBundle: PageBundle,
        pdfFile: File,
        isSpreadPage: Boolean,
        isSpreadPagePair: Boolean,
        blinkAbleLinks: List<String>
    ) {
        // Checked here as well because the merge success handler calls this directly rather than
        // through showPdfOnUi.
        if (activity == null || !isAdded || isRemoving || isDetached) return

        // Fit mode is passed as 1 for fit to width and 0 otherwise, the same codes setFitToWidth
        // gives to showWithScreenMode. linksEnabled fills two arguments, and the issue id falls
        // back to an empty string.
        val documentContainer = DocumentContainer(
            context,
            if (issue!!.issue != null) issue!!.issue.issueId else "",
            pdfFile.name,
            getDensityDpi(requireActivity()),
            pdfFile.absolutePath,
            if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().fitToWidth) 1 else 0,
            isSpreadPage,
            CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().linksEnabled,
            CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().linksEnabled,
            isSpreadPagePair,
            CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().maxZoomScaleForPageZoom.toFloat(),
            blinkAbleLinks
        )

        // Two pages side by side only in landscape for a non-interactive issue
        val docCore = documentContainer.getCore()
            // The display page count is only set when getCore returns a core.
            docCore?.setDisplayPages(
                if (issue!!.isInteractive()) 1 else {
                    if (requireContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 2 else 1
                }
            )

        // Stored before the listeners are attached, because onLinkClicked and
        // AccessibilityProvider check pageBundle.container for null before acting.
        pageBundle.container = documentContainer
        documentContainer.setDocumentAccessibilityDataProvider(
            AccessibilityProvider(
                pageBundle,
                this
            )
        )
        documentContainer.setPreviewView(pageBundle.previewView)
        documentContainer.setDocumentEventListener(object :
            DocumentContainer.DocumentEventListener {

            // Double taps are logged only when links are enabled. They become an article event
            // when the tapped link names an article found in the issue, and a page event for the
            // current page when there is no article link. isZoomOut chooses the tap-out or tap-in
            // action, and scale is the value. An article link whose article is not found logs
            // nothing.
            override fun onDoubleTapOnPage(
                pageIndex: Int,
                linkName: String?,
                isZoomOut: Boolean,
                scale: Float
            ) {
                LogInstrumentation.d( TAG,"onDoubleTapOnPage : $pageIndex With link : $linkName isZoomOut : $isZoomOut scale : $scale")
                if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings()
                        .linksEnabled
                ) {
                    if (!linkName.isNullOrEmpty() && IssueIdCodec.isArticleLink(linkName)) {
                        val articleId = IssueIdCodec.getArticleId(linkName)
                        val article =
                            issue!!.issue.findArticle(articleId)
                        if (article != null) {
                            logArticleEvent(
                                CCIEventContextEnum.CCIEventContextEmbedKitPageView,
                                if (isZoomOut) CCIEventActionEnum.CCIEventActionEmbedKitPageZoomDoubleTapOut else CCIEventActionEnum.CCIEventActionEmbedKitPageZoomDoubleTapIn,
                                issue!!.issue,
                                article,
                                scale
                            )
                        }
                    } else {
                        logPageEvent(
                            CCIEventContextEnum.CCIEventContextEmbedKitPageView,
                            if (isZoomOut) CCIEventActionEnum.CCIEventActionEmbedKitPageZoomDoubleTapOut else CCIEventActionEnum.CCIEventActionEmbedKitPageZoomDoubleTapIn,
                            issue!!.issue.getCurrentPage(),
                            issue!!.issue,
                            scale
                        )
                    }
                }
            }

            // Reaching the edge of a page clears the motion flag set by onDocMotion.
            override fun onReadyToMoveToNextPage() {
                docMotionDetected = false
            }

            override fun onReadyToMoveToPreviousPage() {
                docMotionDetected = false
            }

            // A single tap on the document restores the reader's full screen button when the
            // activity implements IReaderView.
            override  fun onSingleTapOnDocArea() {
                val act = activity
                if (act is IReaderView) (act as IReaderView).restoreFullScreenButton()
            }

            // Pinches are logged whatever the links setting. Unlike double taps, an article link
            // whose article is not found falls back to a page event instead of logging nothing.
            override fun onScaleOnPage(
                pageIndex: Int,
                linkName: String?,
                isZoomOut: Boolean,
                scale: Float
            ) {
                LogInstrumentation.d( TAG,"onScaleOnPage : $pageIndex With link : $linkName isZoomOut : $isZoomOut scale : $scale")
                if (!linkName.isNullOrEmpty() && IssueIdCodec.isArticleLink(linkName)) {
                    val articleId = IssueIdCodec.getArticleId(linkName)
                    val article =
                        issue!!.issue.findArticle(articleId)
                    if (article != null) {
                        logArticleEvent(
                            CCIEventContextEnum.CCIEventContextEmbedKitPageView,
                            if (isZoomOut) CCIEventActionEnum.CCIEventActionEmbedKitPageZoomPinchOut else CCIEventActionEnum.CCIEventActionEmbedKitPageZoomPinchIn,
                            issue!!.issue,
                            article,
                            scale
                        )
                    } else {
                        logPageEvent(
                            CCIEventContextEnum.CCIEventContextEmbedKitPageView,
                            if (isZoomOut) CCIEventActionEnum.CCIEventActionEmbedKitPageZoomPinchOut else CCIEventActionEnum.CCIEventActionEmbedKitPageZoomPinchIn,
                            issue!!.issue.getCurrentPage(),
                            issue!!.issue,
                            scale
                        )
                    }
                } else {
                    logPageEvent(
                        CCIEventContextEnum.CCIEventContextEmbedKitPageView,
                        if (isZoomOut) CCIEventActionEnum.CCIEventActionEmbedKitPageZoomPinchOut else CCIEventActionEnum.CCIEventActionEmbedKitPageZoomPinchIn,
                        issue!!.issue.getCurrentPage(),
                        issue!!.issue,
                        scale
                    )
                }
            }

            // Marks that the document is being moved; read through isDocMotionDetected.
            override fun onDocMotion() {
                LogInstrumentation.d( "ARA "," Got it here!")
                docMotionDetected = true
            }

            override fun onLinkClicked(hitLinkInfo: HitLinkInfo) {
                if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings()
                        .linksEnabled
                ) {
                    val link: String =
                        hitLinkInfo.link.getURI().replace("file://", "")
                    if (pageBundle.container != null) {
                        when {
                            IssueIdCodec.isArticleLink(link) -> {
                                val linkInfoExternal = IssueIdCodec.getArticleId(link)
                                if (linkInfoExternal != null) {
                                    var article =
                                        this@SpanFragment2.issue!!.issue.findArticle(linkInfoExternal)
                                    // An id that is not found directly is mapped through
                                    // getMappedArticleId and looked up again. If the article is
                                    // still absent, the tap is ignored; if it is found, its
                                    // sectionLabel is set to the id from the link.
                                    if (article == null) {
                                        val articleLinkValue: String? =
                                            this@SpanFragment2.issue!!.issue.getMappedArticleId(
                                                linkInfoExternal
                                            )
                                        if (articleLinkValue != null) {
                                            article =
                                                this@SpanFragment2.issue!!.issue.findArticle(
                                                    articleLinkValue
                                                )
                                        }
                                        if (article == null) return
                                        else article.sectionLabel =
                                            linkInfoExternal

                                    }
                                    // Articles with tableInArticle set are zoomed to their
                                    // rectangle in the PDF instead of being opened.
                                    if (article.tableInArticle) pageBundle.container?.docView?.zoomToLinkRect(
                                        article.getRect(),
                                        hitLinkInfo
                                    )
                                    else handleArticleClick(article)
                                }
                            }

                            // Casts the activity to ReaderActivity and uses the last path segment
                            // of the link as the ad id, so this needs that host and a link with a
                            // path.
                            IssueIdCodec.isAdLink(link) && CCISettingsManager.INSTANCE.getCCIEmbedKitSettings()
                                .adViewEnabled -> {
                                (this@SpanFragment2.activity as ReaderActivity).openAd(Uri.parse(link).lastPathSegment!!)
                            }

                            IssueIdCodec.isExternalLink(Uri.parse(link)) -> openExternalUrl(Uri.parse(link))
                        }
                    }
                }
            }
        })

        // The -1, -1 layout params make the document view fill the layout.
        val group: FrameLayout = pageBundle.layout
        group.addView(pageBundle.container!!.docView, ViewGroup.LayoutParams(-1, -1))

    }

    /**
     * Reports whether the file or files needed to show this page exist on disk, choosing them by
     * the same rules as loadPageContent. A page with its ready flag set returns true without any
     * file check. Landscape pairs may need both halves on disk. For HTML pages, the file chosen by
     * orientation, landscape availability and standalone status must exist, and no chosen file
     * means not ready.
     */
    fun isPageReady(physicalPage: CatalogPage): Boolean {
        if (physicalPage.ready) return true

        var portraitSideFilealt: File? = null
        val portraitSideFilePath: String?
        if (physicalPage.isPdfBased) {
            if (!issue!!.isInteractive() && !physicalPage.isExpanded
                && resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
            ) {
                // index1 is this page's spread slot; it indexes both the spread PDF references and
                // pageLists.
                val index1 =
                    issue!!.getIssue().getSpreadIndex(physicalPage.index)

                // At the first or last horizontal position only one file is needed. The last
                // position uses the last spread PDF reference, whatever the page's own spread slot
                // is.
                if (horizontalIndex == 0 || horizontalIndex == (issue!!.getPageCount(
                        false
                    ) - 1)
                ) {
                    // Its a portrait or blank page
                    val index =
                        if (horizontalIndex == (issue!!.getPageCount(false) - 1))
                            (issue!!.getIssue().getSpreadPdfReferences().size - 1)
                        else
                            index1

                    val pdfFileName = issue!!.getIssue().getSpreadPdfReferences()[index]
                    portraitSideFilePath = pdfFileName
                } else {
                    // If the first page in this spread's page list is ready, the spread counts as
                    // ready without any file check.
                    if (issue!!.getIssue().pageLists[index1].getPage(0).ready) return true

                    // index2 is the next spread slot, clamped to the last pageLists entry. For
                    // example, with 10 lists and index1 at 9 it stays 9, so the page pairs with
                    // itself.
                    val index2 =
                        if (index1 + 1 >= issue!!.getIssue().pageLists.size) issue!!.getIssue().pageLists.size - 1 else index1 + 1
                    val leftSidePDF = issue!!.getIssue().pageLists[index1].getPage(0)
                    val rightSidePDF = issue!!.getIssue().pageLists[index2].getPage(0)

                    // The right-hand file is required only when neither half is ready; otherwise
                    // only the left file is checked.
                    if (!leftSidePDF.ready && !rightSidePDF.ready) {
                        val rightPdfFileName =
                            issue!!.getIssue().getSpreadPdfReferences()[index2]
                        val rightPDFFile =
                            issue!!.getIssue().getFile(rightPdfFileName)
                        portraitSideFilealt = rightPDFFile
                    }
                    portraitSideFilePath = issue!!.getIssue().getSpreadPdfReferences()[index1]
                }

                val completeSpreadFile = issue!!.getIssue().getFile(portraitSideFilePath)
                // portraitSideFilealt stays null when the right half is not required, so the left
                // file alone decides.
                return completeSpreadFile.exists() && (portraitSideFilealt == null || portraitSideFilealt.exists())
            } else {
                // Portrait, expanded or interactive cases need only the page's own PDF.
                portraitSideFilePath = physicalPage.pdfReference
                val completeSpreadFile =
                    issue!!.getIssue().getFile(portraitSideFilePath)
                return completeSpreadFile.exists()
            }
        } else {
            val page: String?

            if (issue!!.getIssue().isStandalonePage(physicalPage.index)) {
                // Forces the lazy interstitial service lookup at this point.
                obtainExternalLibService()

                // Standalone pages use their page HTML whatever the orientation.
                page = if (issue!!.getIssue().hasPageHtml(physicalPage.index))
                    issue!!.getIssue().getPageHtmlReferences()[physicalPage.index]
                else
                    null
            } else if (issue!!.isInteractive() || physicalPage.isExpanded || resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                page = if (issue!!.getIssue().hasPageHtml(physicalPage.index)) {
                    issue!!.getIssue().getPageHtmlReferences()[physicalPage.index]
                } else {
                    null
                }
            } else {
                // In landscape for an issue that is not interactive, a page that is not expanded
                // needs a landscape HTML file, and only when the activity, as a PageHost, reports
                // one is available for this index. Otherwise no file is chosen.
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                    && (activity as? PageHost)?.isLandscapePageAvailable(physicalPage.index) == true
                ) {
                    // Landscape page
                    page = issue!!.getIssue().getLandscapeHtmlReferences()[physicalPage.index]
                } else {
                    page = null
                }
            }

            // A null reference means there is no file to wait for yet, which is reported as not
            // ready.
            if (page != null) {
                portraitSideFilePath = page
                val completeSpreadFile =
                    issue!!.getIssue().getFile(portraitSideFilePath)
                return completeSpreadFile.exists()
            } else {
                return false
            }
        }
    }

    /**
     * Reads densityDpi from the default display's metrics; renderPdf passes the value to
     * DocumentContainer.
     */
    fun getDensityDpi(activity: Activity): Int {
        val metrics = DisplayMetrics()
        val wm = activity.windowManager
        wm.defaultDisplay.getMetrics(metrics)
        return metrics.densityDpi
    }

    /**
     * Entering fullscreen sets FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON and applies the current
     * orientation. Leaving clears both bits by ANDing with their inverse and returns orientation
     * to the sensor. The attributes are assigned back to the window so the change takes effect.
     */
    private fun setFullScreenFlags(hostActivity: FragmentActivity, fullscreen: Boolean) {
        if (fullscreen) {
            val attrs = hostActivity.window.attributes
            attrs.flags = attrs.flags or (WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            hostActivity.window.attributes = attrs
            applyCurrentOrientation(hostActivity)
        } else {
            val attrs = hostActivity.window.attributes
            attrs.flags = attrs.flags and (WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON).inv()
            hostActivity.window.attributes = attrs
            setSensorOrientation(hostActivity)
        }
    }

    /**
     * For a page that is not ready, decodes a preview bitmap scaled to the screen, choosing
     * preview references with the same first, last, spread and pair rules as loadPageContent, and
     * shows it in the preview's image view. If no bitmap is produced, or the page is ready, the
     * loading spinner is made visible instead.
     */
    fun loadPreviewImage(
        currentPage: CatalogPage,
        pageBundle: PageBundle?,
        mainLayout: FrameLayout,
        previewView: View
    ) {
        val imageView = previewView.findViewById<View>(IdRes.page_preview_image_view) as ImageView

        if (!currentPage.ready) {

            // Top-aligned issues anchor the preview at the top-left (FIT_START) when a single page
            // is shown: interactive, expanded or portrait.
            if(activity!=null &&
                issue!!.issue.isTopAligned && (issue!!.isInteractive() || currentPage.isExpanded || activity!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)){
                imageView.setScaleType(ImageView.ScaleType.FIT_START)
            }

            val numberOfPages = issue!!.getPageCount(false)
            // This local shadows the issue field for the rest of the method; the wrapper object is
            // reached through this.issue.
            val issue = issue!!.issue
            val pageIndex = currentPage.index
            // The spread slot used to pick preview references for landscape pairs and spreads.
            val index1 = issue.getSpreadIndex(currentPage.index)

            val portraitPreviewBitmap: Bitmap? = activity?.let { hostActivity ->
                if (!this.issue!!.isInteractive() && !currentPage.isExpanded && hostActivity.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                    if (horizontalIndex != 0 && horizontalIndex != numberOfPages - 1) {
                        if (!issue.isFullSpread(index1) && !issue.isWideSpread(index1)) {
                            // A standalone page in landscape uses its own preview at full screen
                            // size instead of a pair.
                            if (issue.isStandalonePage(currentPage.index)) {
                                // Landscape Page
                                val file =
                                    issue.getFile(issue.getPreviewReferences()[currentPage.index])
                                        .getPath()
                                // The path is cut to the part after the last /files/ segment
                                // before decoding, e.g. a/files/b/p1.jpg becomes b/p1.jpg.
                                val decodePath = file.substring(file.lastIndexOf("/files/") + "/files/".length, file.length)
                                BitmapLoader.decodeScaledBitmap(
                                    decodePath,
                                    hostActivity.resources.displayMetrics.widthPixels,
                                    hostActivity.resources.displayMetrics.heightPixels
                                )
                            } else {
                                // Load both pages and merge them
                                val file =
                                    issue.getFile(issue.getPreviewReferences()[index1]).getPath()
                                val decodePath = file.substring(file.lastIndexOf("/files/") + "/files/".length, file.length)
                                val portraitLeftBitmap = BitmapLoader.decodeScaledBitmap(
                                    decodePath,
                                    hostActivity.resources.displayMetrics.widthPixels,
                                    hostActivity.resources.displayMetrics.heightPixels
                                )

                                // The right-hand preview is the next reference, clamped to the
                                // last one, as in isPageReady.
                                val index2 =
                                    if (index1 + 1 >= issue.getPreviewReferences().size) {
                                        issue.getPreviewReferences().size - 1
                                    } else {
                                        index1 + 1
                                    }

                                val right = issue.getFile(issue.getPreviewReferences()[index2]).getPath()
                                val decodePathRight = right.substring(right.lastIndexOf("/files/") + "/files/".length, right.length)
                                val portraitRightBitmap =
                                    BitmapLoader.decodeScaledBitmap(
                                        decodePathRight,
                                        hostActivity.resources.displayMetrics.widthPixels,
                                        hostActivity.resources.displayMetrics.heightPixels
                                    )

                                // Both halves must decode. If either fails there is no preview
                                // bitmap and the spinner is shown.
                                if (portraitLeftBitmap != null && portraitRightBitmap != null) {
                                    // Merge
                                    mergeBitmaps(portraitLeftBitmap, portraitRightBitmap)
                                } else {
                                    null
                                }
                            }
                        } else {
                            // Spread in landscape or blank page
                            val file =
                                issue.getFile(issue.getPreviewReferences()[index1]).getPath()
                            // Full and wide spreads already hold both pages in a single preview
                            // image.
                            val decodePath = file.substring(file.lastIndexOf("/files/") + "/files/".length, file.length)
                            BitmapLoader.decodeScaledBitmap(
                                decodePath,
                                hostActivity.resources.displayMetrics.widthPixels,
                                hostActivity.resources.displayMetrics.heightPixels
                            )
                        }
                    } else {
                        // First or last page
                        val fileIndex = if (horizontalIndex == numberOfPages - 1) issue.getPreviewReferences().size - 1 else pageIndex
                        val file =
                            issue.getFile(issue.getPreviewReferences()[fileIndex]).getPath()
                        val decodePath = file.substring(file.lastIndexOf("/files/") + "/files/".length, file.length)
                        BitmapLoader.decodeScaledBitmap(
                            decodePath,
                            hostActivity.resources.displayMetrics.widthPixels,
                            hostActivity.resources.displayMetrics.heightPixels
                        )
                    }
                } else {
                    val file =
                        issue.getFile(issue.getPreviewReferences()[pageIndex]).getPath()
                    val decodePath = file.substring(file.lastIndexOf("/files/") + "/files/".length, file.length)
                    val bitmap =
                        BitmapLoader.decodeScaledBitmap(
                            decodePath,
                            hostActivity.resources.displayMetrics.widthPixels,
                            hostActivity.resources.displayMetrics.heightPixels
                        )
                    if (bitmap != null) {
                        // Keep only the left half of a double-width image
                        val aspectRatio =
                            bitmap.width.toDouble() / bitmap.height.toDouble()
                        // An image wider than it is tall is cropped from x 0 to a width of height
                        // times half the ratio. For example, 2000 x 1000 gives ratio 2 and a 1000
                        // x 1000 crop.
                        if (aspectRatio > 1) {
                            Bitmap.createBitmap(
                                bitmap,
                                0,
                                0,
                                (bitmap.height * (aspectRatio / 2)).toInt(),
                                bitmap.height
                            )
                        } else bitmap
                    } else bitmap
                }
            }
            if (portraitPreviewBitmap != null) {
                imageView.setBackgroundColor(cciEmbedKitIssueSettings.issuePreviewHtmlBackgroundColor)
                imageView.setImageBitmap(portraitPreviewBitmap)
                imageView.invalidate()
                imageView.requestLayout()
            } else {
                previewView.findViewById<View>(IdRes.page_loading_progress)
                    .visibility = View.VISIBLE
            }
        } else {
            previewView.findViewById<View>(IdRes.page_loading_progress)
                .visibility = View.VISIBLE
        }
    }

    /**
     * Draws the left bitmap at x 0 and the right one at the left width plus the configured gutter.
     * The ARGB_8888 canvas is as wide as both bitmaps plus the gutter and as tall as the left
     * bitmap, e.g. 600 + 20 + 600 gives 1220. A taller right bitmap is clipped at the bottom; a
     * shorter one leaves transparent space below it.
     */
    fun mergeBitmaps(portraitLeftBitmap: Bitmap, portraitRightBitmap: Bitmap): Bitmap {
        val firstImage: Bitmap = portraitLeftBitmap
        val secondImage: Bitmap = portraitRightBitmap

        val spaceBetween = cciEmbedKitIssueSettings.issuePreviewLandscapeGutterWidth

        val widthOfFinalImage = if (firstImage.width > secondImage.width)
            firstImage.width + secondImage.width + spaceBetween
        else
            firstImage.width + secondImage.width + spaceBetween

        val heightOfFinalImage = firstImage.height

        val finalBitmap =
            Bitmap.createBitmap(widthOfFinalImage, heightOfFinalImage, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(finalBitmap)

        canvas.drawBitmap(firstImage, 0f, 0f, null)
        canvas.drawBitmap(secondImage, (firstImage.width + spaceBetween).toFloat(), 0f, null)

        return finalBitmap
    }

    /**
     * Chooses the file for the bundle's page and starts loading it. PDF pages go to showPdfOnUi,
     * or to mergeAndLoadPdfsInView for landscape pairs. HTML pages are rewritten by readPageHtml
     * and loaded into the web view. A missing file ends the call without an error, so a later
     * call, such as from scrollToRow, can load the page.
     */
    fun loadPageContent(pageBundle: PageBundle) {
        val currentPage = getPhysicalPage2(pageBundle)

        if (currentPage.isPdfBased) {
            // Load pdf view
            val pdfFileName = currentPage.pdfReference
            val pdfFile = issue!!.getIssue().getFile(pdfFileName)

            // In landscape for an issue that is not interactive, a page that is not expanded shows
            // a spread or a pair. Every other case shows the page's own PDF in the branch below.
            if (!issue!!.isInteractive() && !currentPage.isExpanded
                && requireActivity().resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
            ) {
                val pageIndex1 = issue!!.getIssue().getSpreadIndex(currentPage.index)
                val pdfFileName1 = issue!!.getIssue().getSpreadPdfReferences()[pageIndex1]
                val pdfFile1 = issue!!.getIssue().getFile(pdfFileName1)
                // The first and last horizontal positions show one file, with the last position
                // using the last spread reference.
                if (horizontalIndex == 0 || horizontalIndex == (issue!!.getPageCount(
                        false
                    ) - 1)
                ) {
                    // Its a portrait or blank page
                    val index =
                        if (horizontalIndex == (issue!!.getPageCount(false) - 1))
                            (issue!!.getIssue().getSpreadPdfReferences().size - 1)
                        else
                            pageIndex1

                    val pdfFileName = issue!!.getIssue().getSpreadPdfReferences()[index]
                    val pdfFile = issue!!.getIssue().getFile(pdfFileName)
                    if (pdfFile.exists()) {
                        showPdfOnUi(
                            pageBundle, pdfFile, currentPage.spread,
                            collectBlinkLinks(currentPage)
                        )
                    }
                } else {
                    // Full and wide spreads are already a single PDF and are shown with
                    // isSpreadPage true.
                    if (issue!!.getIssue().isFullSpread(pageIndex1) || (issue!!.getIssue()
                            .isWideSpread(pageIndex1))
                    ) {
                        if (pdfFile1.exists()) {
                            showPdfOnUi(
                                pageBundle, pdfFile1, true,
                                collectBlinkLinks(currentPage)
                            )
                        }
                    } else {
                        // Merge left and right side and display
                        if (!issue!!.getIssue().pageLists[pageIndex1].getPage(0)
                                .ready
                        ) {
                            // Same pairing as in isPageReady: the next slot, clamped to the last
                            // page list.
                            val index2 =
                                if (pageIndex1 + 1 >= issue!!.getIssue().pageLists.size) issue!!.getIssue().pageLists.size - 1 else pageIndex1 + 1
                            val leftSidePDF =
                                issue!!.getIssue().pageLists[pageIndex1].getPage(0)
                            val rightSidePDF =
                                issue!!.getIssue().pageLists[index2].getPage(0)

                            // The two PDFs are merged only when neither half is ready and both
                            // files exist. The ad links of both pages are collected and passed to
                            // the merged document.
                            if (!leftSidePDF.ready && !rightSidePDF.ready) {
                                val rightPdfFileName =
                                    issue!!.getIssue().getSpreadPdfReferences()[index2]
                                val rightPDFFile =
                                    issue!!.getIssue().getFile(rightPdfFileName)

                                if (pdfFile1.exists() && rightPDFFile.exists()) {
                                    // Merge the pdf pages if not already done
                                    mergeAndLoadPdfsInView(
                                        pageBundle,
                                        pdfFileName1,
                                        pdfFile1,
                                        rightPdfFileName,
                                        rightPDFFile,
                                        collectBlinkLinks(
                                            currentPage,
                                            issue!!.getIssue().pages[index2]
                                        )
                                    )
                                }
                            }
                        } else {
                            // When the spread's first page is ready, nothing is loaded here apart
                            // from the service lookup.
                            obtainExternalLibService()
                        }
                    }
                }
            } else {
                if (pdfFile.exists()) {
                    // Use the pdf document
                    showPdfOnUi(
                        pageBundle,
                        pdfFile,
                        currentPage.spread,
                        collectBlinkLinks(currentPage)
                    )
                }
            }
        } else {
            // Ready or standalone pages use the page HTML when it exists. Otherwise, in landscape
            // for an issue that is not interactive, a page that is not expanded needs a landscape
            // file reported by a PageHost, and the remaining cases use the page HTML when present.
            val portraitPageFileName: String?
            if (!currentPage.ready  && !issue!!.getIssue().isStandalonePage(currentPage.index)) {
                if (!issue!!.isInteractive() && !currentPage.isExpanded
                    && requireActivity().resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
                ) {
                    if (requireActivity().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                        && (activity as? PageHost)?.isLandscapePageAvailable(currentPage.index) == true
                    ) {
                        // Landscape page
                        portraitPageFileName =
                            issue!!.getIssue().getLandscapeHtmlReferences()[currentPage.index]
                    } else {
                        portraitPageFileName = null
                    }
                } else {
                    portraitPageFileName =
                        if (issue!!.getIssue().hasPageHtml(currentPage.index)) {
                            issue!!.getIssue().getPageHtmlReferences()[currentPage.index]
                        } else {
                            null
                        }
                }
            } else {
                obtainExternalLibService()
                if (issue!!.getIssue().hasPageHtml(currentPage.index)) {
                    portraitPageFileName = issue!!.getIssue().getPageHtmlReferences()[currentPage.index]
                } else {
                    portraitPageFileName = null
                }
            }

            // Null means there is no file yet; the call is logged and ends.
            if (portraitPageFileName == null) {
                LogInstrumentation.i(SpanFragment2::class.java.name, "Page not ready yet")
                return
            } else if (portraitPageFileName.endsWith(".xhtml") || portraitPageFileName.endsWith(
                    ".html"
                )
            ) {
                val pageFile = issue!!.getIssue().getFile(portraitPageFileName)
                val baseUrl = "file://" + pageFile.path

                LogInstrumentation.i(SpanFragment2::class.java.name, "Now Loading '$baseUrl'")
                if (!pageFile.exists()) {
                    LogInstrumentation.i(SpanFragment2::class.java.name, "Page not ready yet")
                    return
                }

                // The viewport values are rewritten before loading so the page opens at the
                // computed zoom.
                val pageHtml = readPageHtml(pageBundle, pageFile)

                // The MIME type follows the extension, so XHTML is parsed as XML and HTML as
                // text/html.
                if (portraitPageFileName.endsWith(".xhtml")) {
                    pageBundle.webView?.loadDataWithBaseURL(
                        baseUrl,
                        pageHtml,
                        "application/xhtml+xml",
                        "UTF-8",
                        null
                    )
                } else if (portraitPageFileName.endsWith(".html")) {
                    pageBundle.webView?.loadDataWithBaseURL(
                        baseUrl,
                        pageHtml,
                        "text/html",
                        "UTF-8",
                        null
                    )
                }
            } else {
                // Any other extension throws. The exception reaches the caller, which during
                // setupLayout is onCreateView.
                throw RuntimeException("Page was not a supported type. (Must be xhtml or html)")
            }
        }
    }

    /**
     * When the article has a page, adds coverage percent, a spread flag and a double-page flag (1
     * when isSinglePage returns false); otherwise the extra map stays empty. The event is tracked
     * only while the fragment has a context, with an empty final argument.
     */
    fun logArticleEvent(
        contextEnum: CCIEventContextEnum, eventActionEnum: CCIEventActionEnum,
        issue: Issue2, article: Article, value: Float
    ) {
        var extraParams: MutableMap<String, String> = mutableMapOf()
        val articlePage: CatalogPage? = article.page
        if (articlePage != null) {
            extraParams = HashMap()
            extraParams["percentage"] = "${article.getCoveragePercent()}"
            extraParams["isSpread"] = if (articlePage.spread) "1" else "0"
            extraParams["isDoublePage"] =
                if (!isSinglePage(articlePage)) "1" else "0"
        }
        context?.let {
            AnalyticsEventHelper.trackArticleEvent(
                contextEnum,
                eventActionEnum,
                article,
                issue,
                value
                , extraParams
                , it, ""
            )
        }
    }

    /**
     * Builds page info from the given page, or five blanks when it is null, and records the event
     * with the page id as its label, no extra values, and device and issue info. Nothing is
     * recorded without a context.
     */
    fun logPageEvent(
        contextEnum: CCIEventContextEnum, actionEnum: CCIEventActionEnum,
        currentPage: CatalogPage?, issue: Issue2, value: Float
    ) {
        context?.let {context ->
            val articleLabel = if (currentPage != null) ArticleInfo(
                currentPage.sectionName,
                currentPage.layoutDesk,
                currentPage.pageId,
                currentPage.pageLabel,
                currentPage.name
            ) else ArticleInfo("", "", "", "", "")
            track(
                CCIEventReversedModel(
                    contextEnum, actionEnum, articleLabel.mPageId.orEmpty(), value,
                    emptyMap<String, String>(),
                    getDeviceInfo(context),
                    AnalyticsEventHelper.toIssueInfo(issue),
                    articleLabel
                )
            )
        }
    }

    /**
     * A page that is not ready and not yet viewed in the issue logs a page view; every other case
     * logs an interstitial page view.
     */
    fun logPageView(currentPage: CatalogPage) {
        if (!currentPage.ready && issue?.issue?.isPageViewed(currentPage) != true) {
            sendEvent(
                CCIEventContextEnum.CCIEventContextEmbedKitPageView,
                CCIEventActionEnum.CCIEventActionEmbedKitPagesPageView
            )
        } else {
            sendEvent(
                CCIEventContextEnum.CCIEventContextEmbedKitPageView,
                CCIEventActionEnum.CCIEventActionEmbedKitPagesInterstitialPageView
            )
        }

    }

    /**
     * Page info comes from the issue's current page, not necessarily this fragment's page. value
     * defaults to -1 and extras to an empty map. This needs an attached context and a bound issue,
     * otherwise it throws.
     */
    fun sendEvent(
        context: CCIEventContextEnum, action: CCIEventActionEnum,
        value: Float = -1f, extraInfoMap: Map<String, String> = emptyMap()
    ) {
        val articleInfo = buildIssueMetadata()
        val deviceInfo = getDeviceInfo(requireContext())
        val issue2 = issue?.issue

        track(
            CCIEventReversedModel(
                context, action, articleInfo.mPageId.orEmpty(), value, extraInfoMap,
                deviceInfo,
                AnalyticsEventHelper.toIssueInfo(issue2!!), articleInfo
            )
        )

    }

    /**
     * Returns blanks for all five fields when there is no issue or no current page.
     */
    private fun buildIssueMetadata(): ArticleInfo {
        val currentPage = issue?.issue?.getCurrentPage()
        return if (currentPage != null) {
            ArticleInfo(
                currentPage.sectionName, currentPage.layoutDesk,
                currentPage.pageId, currentPage.pageLabel,
                currentPage.name
            )
        } else {
            ArticleInfo("", "", "", "", "")
        }
    }

    /**
     * Resumes tracking on the web view client. PDF bundles have no client, so for them nothing
     * happens.
     */
    override fun recycleViews() {
        pageBundle?.webViewClient?.resumeTracking()
    }

    /**
     * True only for HTML pages that have a web view; PDF bundles and a missing bundle report
     * false.
     */
    override fun isEnabled(): Boolean {
        return pageBundle?.webView != null
    }

    /**
     * Exposes the motion flag set and cleared by the document callbacks in renderPdf.
     */
    fun isDocMotionDetected(): Boolean {
        return docMotionDetected
    }

    /**
     * Captures the PDF view when a container exists, otherwise the whole layout. Returns null
     * before setupLayout or after onDestroyView.
     */
    override fun getThumbnail(): Bitmap? {
        val bundle = pageBundle ?: return null
        val view: View = bundle.container?.docView ?: bundle.layout
        return captureView(view)
    }

    /**
     * Returns the PDF document path, so HTML pages and a missing bundle give null.
     */
    override fun getPageId(): String? {
        return pageBundle?.container?.documentPath
    }

    override fun reloadPage() {
        interactionLocked = false
    }

    /**
     * Must run before the view is created, because setupLayout reads horizontalIndex. The issue
     * set here is then replaced by the host reader's issue in setupLayout.
     */
    override fun bindPage(issue: PhysicalIssue, horizontalIndex: Int, thumbnailPageController: SlidingPanelController) {
        this.issue = issue
        this.horizontalIndex = horizontalIndex
        this.thumbnailController = thumbnailPageController
    }

    /**
     * Order matters here. Readiness is computed before any views are added, the bundle is stored
     * in pageBundle before content loads, and the web view is added before the overlay and preview
     * so they sit above it. This requires a host reader with an issue and a page at vertical index
     * 0.
     */
    fun setupLayout(inflater: LayoutInflater, mainLayout: FrameLayout) {
        disposables = DisposableSet()
        issue = hostReader?.issue
        // Throws if there is no page at vertical index 0.
        val currentPage = issue!!.getArticleAt(horizontalIndex, 0)!!

        val isPageReady = isPageReady(currentPage)

        val bundle = createPageBundle(currentPage, null, null,
            0, mainLayout
        )
        pageBundle = bundle

        // A web view is added only for an HTML page that is not ready; a PDF's view is added later
        // by renderPdf.
        if (!currentPage.isPdfBased && !currentPage.ready) {
            val webViewLayout = FrameLayout.LayoutParams(-1, -1)
            if (issue!!.issue.isEmbedLayout) {
                // Embed layouts load zoomed out to the content width and are pinned to the right
                // edge.
                bundle!!.webView?.settings?.setLoadWithOverviewMode(true)
                webViewLayout.gravity = Gravity.RIGHT
            }
            bundle?.webView?.layoutParams = webViewLayout
            mainLayout.addView(bundle?.webView)
        }

        // When files are missing, the dim overlay and the preview are stacked above the page until
        // content arrives.
        if (!isPageReady) {
            val dimOverlay = addDimOverlay(mainLayout)

            val previewView = inflater.inflate(LayoutRes.page_loading_view, null)

            bundle?.previewView = previewView
            if (!currentPage.isPdfBased && !currentPage.ready) {
                // Gives the HTML web view client the overlay and preview, replacing the nulls set
                // in createPageBundle.
                bundle?.webViewClient?.setPopupView(dimOverlay)
                bundle?.webViewClient?.setOverlayView(previewView)
            }
            loadPreviewImage(currentPage, bundle!!, mainLayout, previewView)
            mainLayout.addView(previewView)
        }

        // Throws when createPageBundle returned null, which happens for an HTML page without an
        // activity.
        loadPageContent(bundle!!)
    }

    /**
     * PDF pages report the document view's own mode. HTML pages report the flag stored in the
     * bundle, because the page script's state is not read back.
     */
    override fun isFitToWidth(): Boolean {
        return if (pageBundle?.container != null) {
            pageBundle?.container?.docView?.isFitToWidth ?: false
        } else {
            pageBundle?.fitToWidth ?: false
        }
    }

    /**
     * PDF pages switch to screen mode 1 or 0. HTML pages run the page's fitToWidth() or
     * fitToHeight() script and record the choice in the bundle. Nothing happens without a bundle.
     */
    override fun setFitToWidth(fitToWidth: Boolean) {
        val bundle = pageBundle ?: return
        if (bundle.container != null) {
            bundle.container?.docView?.showWithScreenMode(if (fitToWidth) 1 else 0)
        } else {
            val javascriptCode1 = "javascript:fitToWidth()"
            val javascriptCode2 = "javascript:fitToHeight()"
            bundle.webView?.evaluateJavascript(if (fitToWidth) javascriptCode1 else javascriptCode2, null)
            bundle.fitToWidth = fitToWidth
        }
    }

    /**
     * Sets the interaction flag that reloadPage clears.
     */
    override fun zoomIn() {
        interactionLocked = true
    }

    /**
     * Toggles between fit to width and fit to height. For HTML the script run is the opposite of
     * the current flag, e.g. with the flag true it runs fitToHeight() and sets the flag false.
     * Throws without a bundle.
     */
    override fun zoomOut() {
        val bundle = pageBundle!!
        if (bundle.container != null) {
            bundle.container!!.docView.toggleFitToWidth()
        } else {
            val javascriptCode1 = "javascript:fitToWidth()"
            val javascriptCode2 = "javascript:fitToHeight()"

            bundle.webView!!.evaluateJavascript(if (bundle.fitToWidth) javascriptCode2 else javascriptCode1, null)
            bundle.fitToWidth = !bundle.fitToWidth
        }
    }

    /**
     * True when a PDF container or a web view exists; false when there is no bundle or neither is
     * present.
     */
    override fun isNavigationEnabled(): Boolean {
        val isWebViewEnabled: Boolean
        val bundle = pageBundle
        if (bundle == null) {
            isWebViewEnabled = false
        } else {
            isWebViewEnabled = if (bundle.container != null) {
                true
            } else {
                bundle.webView != null
            }
        }
        if (bundle?.webView == null && bundle?.container == null) return false
        return isWebViewEnabled
    }

    /**
     * Creates a page bookmark from the layout and the issue's current page id. Returns null
     * without a bundle, and throws when the issue has no current page.
     */
    override fun getPageViewState(): Bookmark? {
        val bundle = pageBundle ?: return null
        return BookmarkHelper.createBookmark(
            bundle.layout,
            issue!!.issue,
            issue!!.issue.getCurrentPage()!!.pageId,
            BookmarkType.PAGE
        )
    }

    /**
     * Reloads the bundle's content using the bundle's stored vertical index.
     */
    override fun scrollToRow(verticalIndex: Int) {
        val bundle = pageBundle
        if (bundle != null) {
            loadPageContent(bundle)
        }
    }


    /**
     * Inflates the root FrameLayout without attaching it and fills it synchronously through
     * setupLayout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val mainLayout =
            inflater.inflate(LayoutRes.span_fragment_2, container, false) as FrameLayout
        setupLayout(inflater, mainLayout)
        return mainLayout
    }

    /**
     * Destroys the web view if onDestroyView has not already cleared the bundle.
     */
    override fun onDestroy() {
        pageBundle?.webView?.destroy()
        super.onDestroy()
    }

    /**
     * Disposes pending merges first so none renders into a layout being torn down, then destroys
     * the web view and the PDF container and clears pageBundle so later overrides see null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (disposables != null) {
            disposables!!.dispose()
            disposables = null
        }
        val bundle = pageBundle
        if (bundle != null) {
            bundle.webView?.destroy()
            bundle.container?.onDestroy()
            bundle.container = null
        }
        val pageBundle = pageBundle
        if (pageBundle != null) {
            pageBundle.webView?.destroy()
            this.pageBundle = null
        }
    }

    /**
     * Pauses the web view before the fragment pauses; PDF pages have no web view.
     */
    override fun onPause() {
        pageBundle?.webView?.onPause()
        super.onPause()
    }

    /**
     * Resumes the web view, then logs a page view only when this fragment's page is the issue's
     * current page and the fragment has been stopped since the last log.
     */
    override fun onResume() {
        super.onResume()
        pageBundle?.webView?.onResume()

        val issue = issue ?: return

        val articleAt = issue.getArticleAt(horizontalIndex, 0)
        if (articleAt == issue.getIssue().getCurrentPage() && !readyToReload) {
            logPageView(articleAt!!)
            readyToReload = true
        }
    }

    /**
     * Clearing the flag lets the next onResume log a page view.
     */
    override fun onStop() {
        readyToReload = false
        super.onStop()
    }

    /**
     * Mutable holder for one page's views. layout is always set; previewView is set when a preview
     * is shown. container is set only for PDFs after renderPdf, webView and webViewClient only for
     * HTML pages, and fitToWidth tracks the fit mode for HTML pages.
     */
    class PageBundle(
        var layout: FrameLayout,
        var previewView: View?,
        var container: DocumentContainer?,
        var webView: SpanWebView?,
        var webViewClient: PageWebViewClient?,
        var verticalIndex: Int,
        var pageIndex: Int,
        var fitToWidth: Boolean
    )

    /**
     * Passes its arguments to SpanChromeClient, with the content view moved to second place.
     */
    private class PageWebChromeClient(
        layout: FrameLayout, previewView: View?, webView: SpanWebView?,
        contentView: ViewGroup
    ) : SpanChromeClient(
        layout, contentView, previewView, webView
    )

    /**
     * Supplies screen reader descriptions for PDF links: the headline for an article link found in
     * the issue, the ad string for ad links when ad view is enabled, and an empty string for
     * anything else, for a null link, or when the bundle has no container.
     */
    private class AccessibilityProvider(
        private val pageBundle: PageBundle,
        private val fragment: SpanFragment2
    ) : DocumentContainer.DocumentAccessibilityDataProvider {

        override fun getContentDescriptionForLink(hitLinkInfo: HitLinkInfo?): String {
            val link = hitLinkInfo?.link?.getURI() ?: return ""
            val linkFormatted = link.replace("file://", "")
            return if (pageBundle.container != null) {
                if (IssueIdCodec.isArticleLink(linkFormatted)) {
                    val linkInfoExternal = IssueIdCodec.getArticleId(linkFormatted)
                    if (linkInfoExternal != null) {
                        val article = fragment.issue!!.issue.findArticle(linkInfoExternal)
                        article?.headline
                            ?: ""
                    } else {
                        ""
                    }
                } else if (IssueIdCodec.isAdLink(linkFormatted) && CCISettingsManager.INSTANCE.getCCIEmbedKitSettings()
                        .adViewEnabled
                ) {
                    fragment.getString(ResourceStrings.talback_ad)
                } else {
                    ""
                }
            } else {
                ""
            }
        }
    }

    companion object {
        /**
         * Tag used by the debug logging in the document callbacks.
         */
        val TAG: String = SpanFragment2::class.java.simpleName
    }
}
