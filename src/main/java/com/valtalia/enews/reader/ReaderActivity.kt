/*
 * Runs the reader screen for one issue. It loads the issue named in the launch extras through
 * IssueManager and picks the PDF or non-PDF layout. It then builds the toolbar, the navigation
 * graph with its bottom or top menu, and either a sliding-panel scrubber or a constrained
 * thumbnail bar. The fields issue, pageView, thumbnailController and isFullScreen are shared by
 * the full-screen toggle, back handling, the accessibility listener and the navigation listeners.
 * Page jumps go through the first child fragment of the first hosted fragment, cast to ReaderHost
 * or PagesFragment. Startup order matters: loadIntentExtras, setContentView, then setupToolbar,
 * which calls setupNavigation and setupToolbarClick.
 */
package com.valtalia.enews.reader

import analytics.event.ArticleContext
import analytics.event.ArticleInfo
import analytics.event.CCIEventReversedModel
import analytics.event.DeviceInfoData
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.valtalia.bookmark.data.Bookmark
import com.valtalia.bookmark.view.BookmarkView
import com.valtalia.enews.R
import com.valtalia.enews.activities.nadview.AdActivity
import com.valtalia.enews.activities.narticleview.NewArticlePageActivity_
import com.valtalia.enews.activities.pageview.thirdparty.slidinguppanel.SlidingUpPanelLayout
import com.valtalia.enews.activities.pageview.thumbnail.thumbnailnavigationbar.ThumbnailNavigationBar
import com.valtalia.enews.events.CCIEventActionEnum
import com.valtalia.enews.events.CCIEventContextEnum
import com.valtalia.enews.external.ExternalLibServiceHandler
import c9.IssueManager
import com.valtalia.enews.settings.CCISettingsManager
import com.valtalia.enews.util.AccessibilityHelper
import com.valtalia.enews.util.AnalyticsEventHelper
import com.valtalia.enews.util.BookmarkNavigationHelper
import com.valtalia.enews.util.DeviceInfo2
import com.valtalia.enews.util.TaskCallback
import com.valtalia.enews.util.applyEdgeToEdge
import com.valtalia.enews.widget.WidgetWebViewActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import embed.ExternalEmbedService
import app.log.AppLog
import app.logging.AppLogger
import app.article.CatalogPage
import app.article.Issue2
import org.json.JSONObject
import pages.PageHost
import pages.PageView2
import scrubber.ScrubberPageView
import subscription.SubscriptionActivity
import app.reader.PageIndexes
import app.reader.SlidingPanelController
import download.DownloadRegistry
import java.lang.ref.WeakReference

/**
 * Open so subclasses can override showPage, the two full-screen methods and the
 * onSlidingPanelCollapsed hook.
 */
@Instrumented
open class ReaderActivity : SubscriptionActivity(), IReaderView, ReaderCloseHandler, PageHost, BookmarkView, TaskCallback {
    /**
     * The receiver holds the activity only through a WeakReference, so registering it does not pin
     * the activity in memory. It is registered in onCreate and unregistered in onDestroy.
     */
    private val readerViewCallbacks = ReaderCloseHandler.CloseReaderReceiver(WeakReference(this))
    /**
     * Set in loadIntentExtras from EXTRA_ISSUE_ID before the issue lookup, and passed on in every
     * navigation bundle.
     */
    lateinit var issueId: String
    lateinit var parentActivity: String
    /**
     * Assigned only when the launch extras contain EXTRA_READER_VIEW_MODE, so setupNavigation
     * checks isInitialized before reading it.
     */
    lateinit var readerViewMode: String
    /**
     * Initialized only when IssueManager returns an issue; loadIntentExtras reports success by
     * whether this is initialized.
     */
    lateinit var issue: Issue2
    /**
     * Assigned only in setupSlidingPanel. toggleScrubber reads it for PDF issues, and
     * setupThumbnailBar checks isInitialized before passing it on.
     */
    lateinit var mSlidingNavigationView: SlidingUpPanelLayout
    /**
     * Written only by showPageViewInFullScreen and showPageViewInNormal. Back handling, the
     * accessibility listener and restoreFullScreenButton read it.
     */
    var isFullScreen: Boolean = false
    /**
     * Null until setupSlidingPanel or setupThumbnailBar runs, and cleared again in onDestroy, so
     * callers null-check it.
     */
    var thumbnailController: SlidingPanelController? = null
        private set
    /**
     * Holds either a ScrubberPageView or a ThumbnailNavigationBar. It is cast to View wherever it
     * is added, shown or re-elevated.
     */
    var pageView: PageView2? = null
        private set
    lateinit var navView: BottomNavigationView
    private var accessibilityManager: AccessibilityManager? = null
    private var accessibilityListener: AccessibilityManager.AccessibilityStateChangeListener? = null
    val logTag: String = ReaderActivity::class.simpleName!!
    /**
     * Time of the last accepted launchWidget call, in epoch millis; starting at 0 lets the first
     * call through.
     */
    private var lastWidgetLaunchMillis: Long = 0L
    /**
     * Launches closer together than this window are dropped by launchWidget.
     */
    private val widgetLaunchDelayMillis = 500L

    /**
     * Reports the reader open until finish() has been requested or the activity is destroyed.
     */
    override fun isReaderOpen(): Boolean = !isFinishing && !isDestroyed

    override fun closeReader() = finish()

    /**
     * Posts to the UI thread, refreshes the issue statistics, then hands the page index to the
     * visible reader fragment. If that fragment is not a ReaderHost, nothing moves.
     */
    open fun showPage(page: CatalogPage) {
        runOnUiThread {
            (IssueManager.getInstance() as IssueManager).statistics.refresh()

            // The first fragment in the activity manager is the container; its first child
            // fragment is the reader content that takes page jumps.
            val intermediateFragment =
                supportFragmentManager.fragments.firstOrNull()?.childFragmentManager?.fragments?.get(0)
            val fragment = intermediateFragment as? ReaderHost

            fragment?.setPageIndex(page.index)
        }
    }

    /**
     * Bookmark opening is delegated to BookmarkNavigationHelper. The activity is passed in as
     * well, and it implements TaskCallback through onCancel and onFinish below.
     */
    override fun setPageList(item: Bookmark) {
        BookmarkNavigationHelper.openBookmarkSafely(item, this, packageName, this)
    }

    /**
     * Scans spreads in order and the pages inside each, then shows the first page whose pageId
     * matches. An unknown id leaves the reader where it is.
     */
    override fun goToPageById(pageId: String) {
        for (spreadIndex in 0 until issue.getSpreadPages().size) {
            val spread = issue.getSpreadPages()[spreadIndex]
            for (pageIndex in 0 until spread.size()) {
                val attributes = spread.getPage(pageIndex)
                if (pageId == attributes.pageId) {
                    this.showPage(attributes)
                    return
                }
            }
        }
    }

    /**
     * Maps a landscape spread index to its first page index. Edge pages need only themselves; any
     * other spread also needs the following page. For example, if the spread maps to page 3 and
     * page 3 is not an edge page, both pages 3 and 4 must be available.
     */
    override fun isLandscapePageAvailable(landscapePageIndex: Int): Boolean {
        val pageIndex = PageIndexes.spreadIndexToPageIndex(issue, landscapePageIndex)
        val page = issue.pages[pageIndex]
        if (PageIndexes.isEdgePage(issue, page)) {
            return issue.isPageAvailable(page)
        }
        // A two-page spread is available only when both of its pages are.
        val nextPage = issue.pages[pageIndex + 1]
        return issue.isPageAvailable(page) && issue.isPageAvailable(nextPage)
    }

    /**
     * Cancels and then stops the inherited downloads, in that order.
     */
    override fun onCancel() {
        cancelDownloads()
        stopDownloads()
    }

    /**
     * Tells the user that the requested bookmarked article could not be found.
     */
    override fun onFinish() {
        Toast.makeText(this, R.string.bookmarked_article_not_found, Toast.LENGTH_SHORT).show()
    }

    /**
     * Handles a scrubber tap on a thumbnail. The first page of the selected span is marked viewed
     * when it is neither ready nor already viewed.
     */
    override fun onScrubberPageSelected(thumbnailIndex: Int) {
        val intermediateFragment =
            supportFragmentManager.fragments.firstOrNull()?.childFragmentManager?.fragments?.get(0)
        if (intermediateFragment is ReaderHost) {
            val physicalIssue = intermediateFragment.getIssue()

            physicalIssue?.getSpan(thumbnailIndex)?.getPage(0)?.let { page ->
                if (!page.ready && !issue.isPageViewed(page)) {
                    issue.markPageViewed(page)
                }
            }
        }

        // The page-change listener is switched off while prepareForPageJump and scrollToPage run,
        // then switched back on. Scroll callbacks from the jump therefore arrive while the
        // listener is disabled.
        val pagesFragment = intermediateFragment as? PagesFragment
        if (pagesFragment != null) {
            pagesFragment.setPageChangeListenerEnabled(false)
            this.trackReaderEvent(
                CCIEventContextEnum.CCIEventContextEmbedKitPageView,
                CCIEventActionEnum.CCIEventActionEventKitScrubberViewPageClicked
            )
            pagesFragment.prepareForPageJump()
            this.scrollToPage(thumbnailIndex)
            pagesFragment.setPageChangeListenerEnabled(true)
            return
        }
        // When the host is not a PagesFragment, no jump happens and only an error is logged.
        LogInstrumentation.e("PagesFragment", "fragmentchild is not a PagesFragment Class")
    }

    /**
     * The auto-hide decision is read before any view changes. A visible thumbnail bar is slid out,
     * then the action bar, section tab and bottom navigation are hidden. The toggle button gets
     * the close icon and auto-disappear only when shouldAutoHideFullScreenButton allows it.
     */
    open fun showPageViewInFullScreen(fullScreenViewController: View?) {
        val autoHideEnabled = shouldAutoHideFullScreenButton()
        val controller = thumbnailController
        if (controller != null && controller.isVisible()) {
            controller.slideOut(pageView as? View)
        }
        supportActionBar?.hide()
        findViewById<View?>(R.id.pageViewSectionTab)?.visibility = View.GONE
        findViewById<View?>(R.id.reader_bottom_navigation)?.visibility = View.GONE
        isFullScreen = true
        (fullScreenViewController as? FullScreenToggleButton)?.apply {
            autoDisappearEnabled = autoHideEnabled
            setBackgroundResource(R.drawable.full_screen_close)
        }
    }

    /**
     * The button parameter defaults to null so onBackPressed can call this without one; that
     * caller then resets the button itself. The section tab returns only when the settings enable
     * the section bar.
     */
    open fun showPageViewInNormal(fullScreenViewController: View? = null) {
        supportActionBar?.show()
        findViewById<View?>(R.id.pageViewSectionTab)?.visibility =
            if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings()
                    .displayPageViewSectionBar
            ) View.VISIBLE else View.GONE

        findViewById<View?>(R.id.reader_bottom_navigation)?.visibility = View.VISIBLE
        isFullScreen = false
        (fullScreenViewController as? FullScreenToggleButton)?.apply {
            autoDisappearEnabled = false
            setBackgroundResource(R.drawable.full_screen_open)
        }
    }

    /**
     * If the issue cannot be loaded from the extras, a toast is shown and the activity finishes
     * before any receiver, listener or layout is set up.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!loadIntentExtras()) {
            Toast.makeText(applicationContext, R.string.error_opening_issue, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        this.registerCloseReaderReceiver(this.readerViewCallbacks, this)
        initAccessibility()
        // PDF issues use reader_view, which has the sliding panel; other issues use
        // new_reader_view.
        setContentView(if (issue.isPdfBased()) R.layout.reader_view else R.layout.new_reader_view)
        applyEdgeToEdge(
            context = this,
            theme = this.getTheme(),
            window = this.getWindow(),
            rootView = findViewById<View>(com.valtalia.enews.R.id.readerview_wrapper).rootView,
            viewToGetInsetTopFrom = findViewById(R.id.status_bar_bg),
            bottomNav3 = findViewById<BottomNavigationView>(R.id.reader_bottom_navigation),
            resources = resources
        )
        // Must come after setContentView, because the toolbar and navigation setup look up views
        // from the inflated layout.
        this.setupToolbar()
    }

    /**
     * The accessibility listener is removed before its references are nulled. The page view and
     * controller are released so nothing keeps the views alive.
     */
    public override fun onDestroy() {
        accessibilityManager?.let { manager ->
            accessibilityListener?.let { listener ->
                manager.removeAccessibilityStateChangeListener(listener)
            }
        }
        this.unregisterCloseReaderReceiver(this.readerViewCallbacks, this)
        accessibilityListener = null
        accessibilityManager = null
        thumbnailController = null
        pageView = null
        super.onDestroy()
    }

    /**
     * In full screen, Back leaves full screen and shows the toggle button without auto-disappear,
     * instead of closing the reader.
     */
    override fun onBackPressed() {
        if (isFullScreen) {
            this.showPageViewInNormal()
            findViewById<FullScreenToggleButton>(R.id.full_screen_toggle_button)?.apply {
                setBackgroundResource(R.drawable.full_screen_open)
                this.setVisibilityWithAutoDisappear(View.VISIBLE, false)
            }
            return
        }

        super.onBackPressed()
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing article screen in the task and clears the
     * activities above it, rather than stacking a new instance. The article screen receives the
     * issue id and parent activity.
     */
    override fun openArticle(pSkipSetCurrentPage: Boolean, pHasArticleId: Boolean) {
        NewArticlePageActivity_.newBuilder(this)
            .flags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            .setIssueId(this.issue.issueId)
            .setParentActivity(parentActivity)
            .start()
    }

    /**
     * Builds the page navigator first: the sliding panel for PDF issues, the thumbnail bar
     * otherwise. It then connects the action bar and the nav graph to the navigation controller.
     */
    fun setupNavigation() {
        if (this.issue.isPdfBased()) {
            this.setupSlidingPanel()
        } else {
            this.setupThumbnailBar()
        }

        this.navView = findViewById<View>(R.id.reader_bottom_navigation) as BottomNavigationView
        val navController = findNavController(R.id.reader_nav_host_fragment)
        NavigationUI.setupActionBarWithNavController(
            this,
            navController,
            this.buildAppBarConfiguration()
        )
        val navGraph = navController.navInflater.inflate(R.xml.mobile_navigation)
        // The graph starts on articles only when a mode was passed, the mode is non-empty and not
        // "PAGE", articles are enabled, and the issue has articles. Every other case starts on
        // pages with the full-screen button shown.
        if (this::readerViewMode.isInitialized &&
            readerViewMode.isNotEmpty() &&
            readerViewMode != "PAGE" &&
            CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().articlesEnabled &&
                    this.issue.articles.isNotEmpty()
        ) {
            navGraph.setStartDestination(R.id.navigation_articles)
            (findViewById<View>(R.id.full_screen_toggle_button) as View?)?.visibility = View.GONE
        } else {
            navGraph.setStartDestination(R.id.navigation_pages)
            (findViewById<View>(R.id.full_screen_toggle_button) as View?)?.visibility = View.VISIBLE
        }

        // Sent as the graph's start arguments and reused for every bottom-menu navigation, so each
        // destination gets the issue id and parent activity.
        val bundle = Bundle()
        bundle.putString(EXTRA_ISSUE_ID, this.issueId)
        bundle.putString(EXTRA_PARENT_ACTIVITY, this.parentActivity)
        navController.setGraph(navGraph, bundle)

        if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().showReaderBottomNavigation) {
            navView.visibility = View.VISIBLE
            navView.menu.findItem(R.id.navigation_articles)
                .setVisible(
                    CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().articlesEnabled &&
                            this.issue.articles.isNotEmpty()
                )
            navView.menu.findItem(R.id.navigation_bookmark)
                .setVisible(CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().bookmarkInReaderViewBottomNav)
            // With launchSingleTop plus popUpTo on the same id (inclusive), tapping an item again
            // replaces that destination rather than stacking copies. Returning true keeps the item
            // selected.
            navView.setOnItemSelectedListener { item ->
                navController.navigate(
                    item.itemId,
                    bundle,
                    NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(item.itemId, true).build()
                )
                this.trackBottomNavClick(item.itemId)
                true
            }
            // Leaving the pages destination slides out a visible thumbnail bar. After 700 ms its
            // elevation drops to -1, undoing the raise applied in toggleScrubber.
            navController.addOnDestinationChangedListener { _, destination, _ ->
                if (destination.id == R.id.navigation_pages) {
                    findViewById<View?>(R.id.full_screen_toggle_button)?.visibility = View.VISIBLE
                } else {
                    val controller = this.thumbnailController
                    if (controller != null && controller.isVisible()) {
                        controller.slideOut(this.pageView as? View)
                        val pageView = this.pageView as? View
                        pageView?.postOnAnimationDelayed({
                            pageView.elevation = -1f
                        }, 700L)
                    }
                }
            }
        } else {
            navView.visibility = View.GONE
        }
    }

    /**
     * Wires the sliding panel to a new SlidingPanelController. It places the chosen navigator view
     * inside the panel's sliding_content container.
     */
    fun setupSlidingPanel() {
        mSlidingNavigationView = findViewById<View>(R.id.sliding_layout) as SlidingUpPanelLayout
        if (!issue.isPdfBased()) {
            // Non-PDF issues pad the panel top by the section tab height plus 4 px; for example, a
            // 48 px tab gives 52 px.
            val tabHeight = resources.getDimensionPixelSize(R.dimen.n_article_section_tab_height)
            mSlidingNavigationView.setPadding(
                0,
                    tabHeight + 4, 0, 0)
        }
        mSlidingNavigationView.setEnableDragViewTouchEvents(true)
        thumbnailController =
            SlidingPanelController(this.issue, WeakReference(applicationContext), mSlidingNavigationView)
        mSlidingNavigationView.setPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View, slideOffset: Float) {
                // Positions at or below the anchor point are not forwarded to the page view.
                if (slideOffset > mSlidingNavigationView.anchorPoint) {
                    pageView?.onPanelPosition(slideOffset)
                }
            }

            override fun onPanelExpanded(panel: View) {
                LogInstrumentation.d(logTag, "onPanelExpanded")
                // The slider button icon points down when expanded and up when anchored.
                val slideButton = panel.findViewById<View>(R.id.slider_button_image) as Button
                slideButton.background = ContextCompat.getDrawable(this@ReaderActivity, R.drawable.ic_down)
            }

            override fun onPanelCollapsed(panel: View) {
                LogInstrumentation.d(logTag, "onPanelCollapsed")
                // Forwards to the open hook so subclasses can react to a collapse.
                this@ReaderActivity.onSlidingPanelCollapsed()
            }

            override fun onPanelAnchored(panel: View) {
                LogInstrumentation.d(logTag, "onPanelAnchored")
                pageView?.onPanelPosition(mSlidingNavigationView.anchorPoint)
                val slideButton = panel.findViewById<View>(R.id.slider_button_image) as Button
                slideButton.background = ContextCompat.getDrawable(this@ReaderActivity, R.drawable.ic_up)
            }

            override fun onPanelHidden(panel: View) {
                LogInstrumentation.d(logTag, "onPanelHidden")
            }
        })

        // The panel always starts collapsed; toggleScrubber moves it between COLLAPSED and
        // ANCHORED.
        mSlidingNavigationView.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
        val navigationView: PageView2 =
            if (this.issue.isPdfBased()) ScrubberPageView(
                this.issue,
                this,
                this.thumbnailController
            ) else ThumbnailNavigationBar(
                this.issue,
                this,
                this.thumbnailController
            )
        this.pageView = navigationView

        // The navigator becomes the controller's callback, so controller events reach the view
        // that was just created.
        this.thumbnailController?.setCallback(navigationView)
        val contentWrapper = this.mSlidingNavigationView.findViewById<View>(R.id.sliding_content) as LinearLayout
        contentWrapper.addView(this.pageView as View)
    }

    /**
     * Builds the non-PDF navigator as a view added directly to the root ConstraintLayout. The
     * sliding layout is passed only if setupSlidingPanel already assigned it; otherwise null is
     * passed.
     */
    fun setupThumbnailBar() {
        thumbnailController = SlidingPanelController(
            issue,
            WeakReference(applicationContext),
            if (this::mSlidingNavigationView.isInitialized) mSlidingNavigationView else null
        )
        val navigationView: PageView2 = if (issue.isPdfBased()) {
            ScrubberPageView(
                issue,
                this,
                thumbnailController
            )
        } else {
            ThumbnailNavigationBar(
                issue,
                this,
                thumbnailController
            )
        }
        pageView = navigationView
        val view = navigationView as View
        // ConstraintSet addresses views by id, so the new view needs a generated id before it is
        // constrained.
        view.id = View.generateViewId()
        view.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        thumbnailController?.setCallback(pageView as ThumbnailNavigationBar)

        val rootLayout = findViewById<ConstraintLayout>(R.id.readerview_wrapper)
        rootLayout.addView(view)
        (pageView as View).visibility = View.INVISIBLE

        // ConstraintSet's side constants 4 and 3 are BOTTOM and TOP. This pins the bar's bottom to
        // the top of the bottom navigation with no margin.
        ConstraintSet().apply {
            clone(rootLayout)
            connect(
                view.id,
                4,
                findViewById<View>(R.id.reader_bottom_navigation).id,
                3,
                0
            )
            applyTo(rootLayout)
        }
    }

    override fun setEmptyState(shouldShow: Boolean) {
        CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().showReaderBottomNavigation
    }

    /**
     * The toolbar must become the support action bar before the supportActionBar!! calls below.
     * Navigation setup comes next, and the toggle button click handler is attached last.
     */
    fun setupToolbar() {
        val toolbar = findViewById<View>(R.id.reader_toolbar) as Toolbar
        toolbar.setNavigationIcon(R.drawable.home_icon_with_tint)
        this.setSupportActionBar(toolbar)

        if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().enableReaderNavigationInTopMenu) {
            toolbar.inflateMenu(R.menu.reader_bottom_navigation_menu)
        }

        this.supportActionBar!!.setDisplayShowHomeEnabled(true)
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar!!.setDisplayShowTitleEnabled(true)
        this.setupNavigation()
        setupToolbarClick()
    }

    /**
     * Each tap flips between normal and full screen. It updates the accessibility description to
     * the next action and tracks an on or off analytics event.
     */
    fun setupToolbarClick() {
        (findViewById<View>(R.id.full_screen_toggle_button))?.let { button ->
            val toggleButton = button
            toggleButton.setOnClickListener { view: View ->
                if (this.isFullScreen) {
                    this.showPageViewInNormal(view)
                    view.setContentDescription(getString(R.string.accessibility_str_page_full_screen))
                    // The label is the current page index as text; with no current page, Kotlin's
                    // nullable toString gives the string "null".
                    AnalyticsEventHelper.trackIssueEventWithArticle(
                        issue,
                        CCIEventContextEnum.CCIEventContextEmbedKitPageView,
                        CCIEventActionEnum.CCIEventActionEmbedKitPagesFullscreenModeOffButtonClick,
                        context = this,
                        label = issue.getCurrentPage()?.index.toString(),
                        sessionTime = -1f
                    )
                } else {
                    this.showPageViewInFullScreen(view)
                    view.setContentDescription(getString(R.string.accessibility_str_page_full_screen_exit))
                    AnalyticsEventHelper.trackIssueEventWithArticle(
                        issue,
                        CCIEventContextEnum.CCIEventContextEmbedKitPageView,
                        CCIEventActionEnum.CCIEventActionEmbedKitPagesFullscreenModeOnButtonClick,
                        context = this,
                        label = issue.getCurrentPage()?.index.toString(),
                        sessionTime = -1f
                    )
                }
            }
        }
    }

    /**
     * Returns false when no controller has been built yet.
     */
    override fun isThumbnailBarVisible(): Boolean {
        return if (this.thumbnailController != null) {
            this.thumbnailController!!.isVisible()
        } else false
    }

    /**
     * Opens the ad screen with the callback URL and the current issue id as extras.
     */
    fun openAd(urlCCICallback: String) {
        this.startActivity((Intent(this, AdActivity::class.java)).putExtra(EXTRA_URL_CCI_CALLBACK, urlCCICallback)
                .putExtra(EXTRA_ISSUE_ID, this.issue.issueId))
    }

    /**
     * The callback runs only when the access check succeeds; a failed check does nothing here.
     */
    override fun onResult(issueURL: String, onAccessGranted: () -> Unit) {
        this.checkIssueAccess(issueURL) { success: Boolean, _: JSONObject? ->
            if (success) {
                onAccessGranted.invoke()
            }
        }
    }

    /**
     * Thumbnails are counted in pages. For non-PDF issues with a multi-page layout outside
     * portrait, the index is converted to a spread index before scrolling. For example, in
     * landscape, page 5 becomes whatever spread pageIndexToSpreadIndex returns for it.
     */
    fun scrollToPage(thumbnailIndex: Int) {
        var thumbnailIndex = thumbnailIndex
        if (!this.issue.isPdfBased() && !this.issue.isSinglePageLayout()) {
            val orientation = this.resources.configuration.orientation
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                thumbnailIndex = PageIndexes.pageIndexToSpreadIndex(this.issue, thumbnailIndex)
            }
        }

        (supportFragmentManager.fragments.firstOrNull()
            ?.childFragmentManager?.fragments?.get(0) as? ReaderHost)?.scrollToPage(
            thumbnailIndex
        )

        // When the scrubber is enabled, the pages fragment is asked to update it after the scroll.
        if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().scrubberEnabled) {
            (supportFragmentManager.fragments.firstOrNull()
                ?.childFragmentManager?.fragments?.get(0) as? PagesFragment)?.updateScrubber()
        }
    }

    /**
     * For PDF issues, this switches the panel between ANCHORED and COLLAPSED, tracking an
     * analytics event only when showing it. For other issues, it slides the thumbnail bar in or
     * out.
     */
    override fun toggleScrubber() {
        if (this.issue.isPdfBased()) {
            if (mSlidingNavigationView.panelState != SlidingUpPanelLayout.PanelState.ANCHORED) {
                mSlidingNavigationView.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED)
                AnalyticsEventHelper.trackIssueEvent(
                    issue,
                    CCIEventContextEnum.CCIEventContextEmbedKitPageView,
                    CCIEventActionEnum.CCIEventActionEmbedKitShowScrubber,
                    getContext()!!
                )
            } else {
                mSlidingNavigationView.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
            }
        } else {
            thumbnailController?.let { thumbNav ->
                if (!thumbNav.isVisible()) {
                    (this.pageView as? View)?.visibility = View.VISIBLE
                    // Focus moves to the page only in the callback passed to slideInView, after
                    // the bar is made visible.
                    thumbNav.slideInView(this.pageView as? View) {
                            this.focusPage()
                        }
                    // The bar is raised one elevation step above the full-screen button so it
                    // draws over the button.
                    findViewById<View?>(R.id.full_screen_toggle_button)?.let { fullScreenButton ->
                        (this.pageView as? View)?.elevation = fullScreenButton.elevation + 1
                    }
                } else {
                    // Hiding restores elevation -1 after 700 ms, the same delay used by the
                    // navigation listeners.
                    thumbNav.slideOut(this.pageView as? View)
                    val pageView = this.pageView as? View
                    pageView?.postOnAnimationDelayed({
                        pageView.elevation = -1f
                    }, 700L)
                }
            }
        }
    }

    /**
     * Hook for subclasses, called from the panel's collapse callback.
     */
    open fun onSlidingPanelCollapsed() {
    }

    /**
     * Calls within 500 ms of the last accepted one are dropped. For example, accepted at 1000,
     * then 1400 is dropped (400 < 500) and 1600 is accepted (600). A dropped call does not reset
     * the timer.
     */
    override fun launchWidget(widgetId: String) {
        val now = System.currentTimeMillis()
        // Repeated launches within the delay are ignored.
        if (now - lastWidgetLaunchMillis < widgetLaunchDelayMillis) {
            AppLog.log(AppLogger.appendLog("Ignored duplicate widget launch for id=$widgetId"))
            return
        }
        lastWidgetLaunchMillis = now
        try {
            val item = issue.getWidget(widgetId)
            if (item != null) {
                // The HTML file name is resolved to an absolute path inside the issue's widget
                // storage. A widget without a file gives null and is logged as missing.
                val widgetFile = item.htmlFile
                    ?.let { fileName -> issue.widgetFile(fileName).absolutePath }
                if (!widgetFile.isNullOrEmpty()) {
                    val intent = Intent(this, WidgetWebViewActivity::class.java)
                    intent.putExtra("extra_widget_html_path", widgetFile)
                    intent.putExtra(WidgetWebViewActivity.widthKey(), item.objectWidth)
                    intent.putExtra(WidgetWebViewActivity.heightKey(), item.objectHeight)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    this.startActivity(intent)
                } else {
                    AppLog.log(AppLogger.appendLog("Widget resource missing for id=$widgetId"))
                }
            } else {
                AppLog.log(AppLogger.appendLog("Widget not found for id=$widgetId"))
            }
        } catch (e: Exception) {
            AppLogger.reportException(e, "Widget lookup failed for id=$widgetId")
        }
    }

    override fun onIssueLoaded() {
    }

    override fun onReaderReady() {
    }

    override fun showMenuBar() {
        supportActionBar?.show()
    }

    /**
     * Shows the first page whose sectionName equals the given id. If no page matches, nothing
     * happens.
     */
    override fun openSection(sectionId: String) {
        issue.pages.firstOrNull { it.sectionName == sectionId }?.let { showPage(it) }
    }

    /**
     * Always returns the activity, which is why callers in this class use !! on it.
     */
    override fun getContext(): Context? = this

    fun getExternalService(): ExternalEmbedService? = null

    /**
     * Shows the button only if it is currently hidden. Auto-disappear is passed as true only while
     * in full screen.
     */
    override fun restoreFullScreenButton() {
        findViewById<View>(R.id.full_screen_toggle_button)?.let { view ->
            if (view.visibility != View.VISIBLE) {
                (view as FullScreenToggleButton).setVisibilityWithAutoDisappear(
                    View.VISIBLE,
                    isFullScreen
                )
            }
        }
    }

    /**
     * The action bar flags set here from the reader settings replace those fixed in setupToolbar.
     * With top-menu navigation enabled, the item visibility follows the same rules as the bottom
     * menu, and the selection is synced to the current destination.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayShowHomeEnabled(
                CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().showBackButtonInReader
            )
            actionBar.setDisplayHomeAsUpEnabled(
                CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().showBackButtonInReader
            )
            actionBar.setDisplayShowTitleEnabled(
                CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().shouldShowTitleInReader
            )
        }

        if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().enableReaderNavigationInTopMenu) {
            val toolbar = findViewById<View>(R.id.reader_toolbar) as Toolbar
            toolbar.inflateMenu(R.menu.reader_bottom_navigation_menu)
            menu?.findItem(R.id.navigation_bookmark)?.isVisible =
                CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().bookmarkInReaderViewBottomNav
            menu?.findItem(R.id.navigation_articles)?.isVisible =
                CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().articlesEnabled &&
                        issue.articles?.isNotEmpty() == true

            val navController = findNavController(R.id.reader_nav_host_fragment)
            navController.currentBackStackEntry?.destination?.let {
                updateNavigationMenuSelection(getContext()!!, menu, it.id)
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home closes the reader. Top-menu items that are main destinations navigate like the bottom
     * menu, including the thumbnail slide-out and the analytics event.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().enableReaderNavigationInTopMenu &&
            isMainNavItem(item.itemId)
        ) {
            if (item.itemId == R.id.navigation_pages) {
                findViewById<View>(R.id.full_screen_toggle_button)?.visibility = View.VISIBLE
            } else {
                val controller = thumbnailController
                if (controller != null && controller.isVisible()) {
                    controller.slideOut(pageView as? View)
                    val view = pageView as? View
                    view?.postOnAnimationDelayed({
                        view.elevation = -1f
                    }, 700L)
                }
            }

            val navController = findNavController(R.id.reader_nav_host_fragment)
            val bundle = Bundle().apply {
                putString(EXTRA_ISSUE_ID, issueId)
                putString(EXTRA_PARENT_ACTIVITY, parentActivity)
            }
            navController.navigate(
                item.itemId,
                bundle,
                NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(item.itemId, true).build()
            )
            trackBottomNavClick(item.itemId)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * These four ids are the destinations that the top menu routes through the nav controller.
     */
    fun isMainNavItem(itemId: Int): Boolean {
        return itemId == R.id.navigation_pages ||
                itemId == R.id.navigation_overview ||
                itemId == R.id.navigation_articles ||
                itemId == R.id.navigation_bookmark
    }

    /**
     * Copies each known extra only when its key is present, then looks the issue up by id. A
     * NullPointerException from the lookup is reported with the id and the manager's issue count.
     * The return value says whether the issue field is now set.
     */
    fun loadIntentExtras(): Boolean {
        intent.extras?.let { extras ->
            if (extras.containsKey(EXTRA_ISSUE_ID)) {
                issueId = extras.getString(EXTRA_ISSUE_ID)!!
            }

            if (extras.containsKey(EXTRA_PARENT_ACTIVITY)) {
                parentActivity = extras.getString(EXTRA_PARENT_ACTIVITY)!!
            }

            if (extras.containsKey(EXTRA_READER_VIEW_MODE)) {
                readerViewMode = extras.getString(EXTRA_READER_VIEW_MODE)!!
            }
        }

        ExternalLibServiceHandler.getService(ExternalEmbedService::class.java)

        try {
            issue = IssueManager.getInstance().get(issueId)
        } catch (e: NullPointerException) {
            AppLogger.reportException(
                e,
                "Got NullPointerException for issue : " + issueId + " - Count : " +
                        (IssueManager.getInstance() as IssueManager).issueCount
            )
        }
        return ::issue.isInitialized
    }

    /**
     * The controller rescales before the superclass handles the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        thumbnailController?.updateScale()
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Builds analytics page info from the current page; with no current page, all five fields are
     * empty strings.
     */
    fun buildIssueInfo(): ArticleInfo {
        val streamCurrentPage = this.issue.getCurrentPage()
        return if (streamCurrentPage != null) {
            val sectionName = streamCurrentPage.sectionName
            val layoutDesk = streamCurrentPage.layoutDesk
            val pageId = streamCurrentPage.pageId
            val pageLabel = streamCurrentPage.pageLabel
            val versionName = streamCurrentPage.name
            ArticleInfo(sectionName, layoutDesk, pageId, pageLabel, versionName)
        } else {
            ArticleInfo("", "", "", "", "")
        }
    }

    fun setVerticalIndex(verticalIndex: Int) {
    }

    /**
     * Forwards the horizontal position to the page navigator, if one exists.
     */
    fun setHorizontalIndex(horizontalIndex: Int) {
        pageView?.scrollHorizontal(horizontalIndex)
    }

    /**
     * Destinations in the set are top-level, so NavigationUI shows no Up arrow on them. Pages and
     * overview are always included. Articles are added when enabled and present, and bookmark is
     * added when its bottom-menu setting is on, giving four possible sets.
     */
    fun buildAppBarConfiguration(): AppBarConfiguration {
        if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().bookmarkInReaderViewBottomNav) {
            if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().articlesEnabled &&
                this.issue.articles.isNotEmpty()
            ) {
                return AppBarConfiguration(
                    setOf(
                        R.id.navigation_pages,
                        R.id.navigation_articles,
                        R.id.navigation_overview,
                        R.id.navigation_bookmark
                    )
                )
            }
            return AppBarConfiguration(
                setOf(
                    R.id.navigation_pages,
                    R.id.navigation_overview,
                    R.id.navigation_bookmark
                )
            )
        }

        return if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().articlesEnabled &&
            this.issue.articles.isNotEmpty()
        ) {
            AppBarConfiguration(setOf(R.id.navigation_pages, R.id.navigation_articles, R.id.navigation_overview))
        } else {
            AppBarConfiguration(setOf(R.id.navigation_pages, R.id.navigation_overview))
        }
    }

    /**
     * Sends one analytics event through DownloadRegistry.report. It carries the current page info,
     * device info and the issue's context. A null mPageNumber becomes an empty view name, with -1
     * as session time and no extra attributes.
     */
    fun trackReaderEvent(contextEnum: CCIEventContextEnum, actionEnum: CCIEventActionEnum) {
        val data = buildIssueInfo()
        val viewName = data.mPageNumber
        val deviceInfo: DeviceInfoData = DeviceInfo2.getDeviceInfo(getContext()!!)
        val articleContext = ArticleContext(
            this.issue.publicationId, this.issue.publicationName,
            issue.title, issue.issueDate, issue.issueNumber,
            issue.publicationName,
            issue.issueId, issue.issueId, issue.source
        )

        DownloadRegistry.report(
            CCIEventReversedModel(
                contextEnum, actionEnum,
                viewName ?: "", -1f, mapOf<String, String>(), deviceInfo, articleContext, data
            )
        )
    }

    /**
     * Focuses the navigator's focus target and sends a focused accessibility event, so screen
     * readers announce the target after the bar slides in.
     */
    fun focusPage() {
        pageView?.getFocusTarget()?.let { view ->
            view.requestFocus()
            view.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    /**
     * Known menu ids map to their specific action, and any other id gets the generic bottom-menu
     * action. The raw item id is sent as the label.
     */
    fun trackBottomNavClick(itemId: Int) {
        AnalyticsEventHelper.trackEvent(
            issue,
            CCIEventContextEnum.CCIEventContextEmbedKitReaderView,
            when (itemId) {
                R.id.navigation_pages -> CCIEventActionEnum.CCIEventActionEmbedKitBottomMenuPageViewClick
                R.id.navigation_articles -> CCIEventActionEnum.CCIEventActionEmbedKitBottomMenuArticleListClick
                R.id.navigation_overview -> CCIEventActionEnum.CCIEventActionEmbedKitBottomMenuOverviewClick
                R.id.navigation_bookmark -> CCIEventActionEnum.CCIEventActionEmbedKitBottomMenuBookmarkClick
                else -> CCIEventActionEnum.CCIEventActionEmbedKitBottomMenuClick
            },
            context = this,
            label = itemId.toString(),
            sessionTime = -1f
        )
    }

    /**
     * When accessibility turns on during full screen, the toggle button is shown with
     * auto-disappear off so it stays reachable. onDestroy removes this listener.
     */
    fun initAccessibility() {
        accessibilityManager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        accessibilityListener = AccessibilityManager.AccessibilityStateChangeListener { isEnabled ->
            val fullScreenButton = findViewById<View>(R.id.full_screen_toggle_button) as? FullScreenToggleButton
            if (fullScreenButton != null && isEnabled && isFullScreen) {
                fullScreenButton.setVisibilityWithAutoDisappear(View.VISIBLE, false)
            }
        }
        accessibilityManager?.addAccessibilityStateChangeListener(accessibilityListener!!)
    }

    /**
     * The button auto-hides only when accessibility is off and the reader setting enables
     * auto-disappear.
     */
    fun shouldAutoHideFullScreenButton(): Boolean {
        return !AccessibilityHelper.isAccessibilityEnabled(applicationContext) &&
            CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().fullScreenButtonAutoDisappear
    }

    companion object {
        @JvmField
        val EXTRA_ISSUE_ID = "issueId"

        @JvmField
        val EXTRA_URL_CCI_CALLBACK = "urlCCICallback"

        @JvmField
        val EXTRA_PARENT_ACTIVITY = "parentActivity"

        @JvmField
        val EXTRA_READER_VIEW_MODE = "readerViewMode"
    }
}
