/*
 * Shows a downloaded issue in a ViewPager whose adapter, PageDataHolder, is built in setupPager
 * from a PhysicalIssue wrapping the inherited catalogIssue. Each page selection flows from the
 * pager listener through the issue model to the page viewer, the sliding panel, the bookmark and
 * history menus and, for non-PDF issues, the section tabs. Three flags (suppressPageCallback,
 * ignorePageSelection, isLoadingSection) stop the pager, the tabs and programmatic selection from
 * re-triggering each other. A WebChromeClient swaps the pager for full-screen web content,
 * bookmarks toggle through BookmarkHelper with a snackbar undo, and a static launcher picks the
 * concrete reader activity for an issue.
 */
package com.valtalia.enews.activities.pageview.digital;

import app.article.Article;
import app.article.CatalogPage;
import app.article.Issue2;
import c9.IssueManager;
import app.pager.PageData;
import pagedata.PageDataHolder;
import com.valtalia.enews.activities.pageview.thumbnail.thumbnailnavigationbar.ThumbnailNavigationBar;
import pages.PageView2;
import scrubber.ScrubberPageView;
import reader.BaseReaderActivity;
import app.reader.PageHistory;
import app.reader.PageIndexes;
import analytics.event.ArticleContext;
import analytics.event.ArticleInfo;
import analytics.event.CCIEventReversedModel;
import analytics.event.CCIEventWithInfoModel;
import download.DownloadRegistry;
import com.valtalia.bookmark.data.Bookmark;
import res.ColorRes;
import res.Drawables;
import res.IdRes;
import j9.ResourceStrings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.valtalia.bookmark.repo.BookmarkRepository;
import com.valtalia.enews.activities.archive.BookmarkHelper;
import com.valtalia.enews.activities.npageview.NewCCIBothOrientationsPageViewActivity_;
import com.valtalia.enews.activities.npageview.NewCCILandscapePageViewActivity_;
import com.valtalia.enews.activities.npageview.NewCCIPortraitPageViewActivity_;
import com.valtalia.enews.activities.npageview.NewLightCCIBothOrientationsPageViewActivity_;
import com.valtalia.enews.activities.pageview.thirdparty.slidinguppanel.SlidingUpPanelLayout;
import com.valtalia.enews.activities.pageview.thirdparty.viewpagerindicator.UnderlinePageIndicator;
import com.valtalia.enews.events.CCIEventActionEnum;
import com.valtalia.enews.events.CCIEventContextEnum;
import com.valtalia.enews.manager.CCIArticleManager;
import com.valtalia.enews.manager.CCIPageManager;
import com.valtalia.enews.manager.CCIPageViewSectionManager;
import com.valtalia.enews.model.IssueOrientation;
import com.valtalia.enews.reader.SectionTabLayout;
import com.valtalia.enews.reader.issue_overview.IssueOverviewActivity_;
import com.valtalia.enews.settings.CCISettingsManager;
import com.valtalia.enews.util.AnalyticsService;
import com.valtalia.enews.util.AppStorage;
import com.valtalia.enews.util.DeviceInfo2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Most methods here dereference issue and pageDataHolder, which are only assigned in setupPager,
 * so they are usable only after setupPager has run.
 */
public abstract class DigitalPageViewActivity extends BaseReaderActivity {


    /**
     * Pager adapter and holder of the current page data; it is null until setupPager creates it.
     */
    PageDataHolder pageDataHolder;

    /**
     * Only created in onCreate when still null, so a repository assigned before onCreate is kept.
     */
    BookmarkRepository bookmarkRepository;

    private final int pageCacheSize = 10;

    /**
     * The pager keeps this many pages alive on each side of the visible one, so up to seven pages
     * are held at a time.
     */
    private final int offscreenPageLimit = 3;

    /**
     * Set around programmatic pager changes in reloadPages and selectPage so the listener from
     * setupPager returns early. Without it, onPageSelected could call reloadPages, which fires
     * onPageSelected again.
     */
    private boolean suppressPageCallback = false;
    /**
     * True while a tab tap is moving the pager, so the wrapping listener in setupSectionTabs skips
     * showSectionPageAt and does not select a tab in turn.
     */
    private boolean ignorePageSelection = false;
    /**
     * True while showSectionPageAt is selecting a tab itself, so the tab listener ignores that
     * selection instead of moving the pager again.
     */
    private boolean isLoadingSection = false;
    /**
     * Built in setupPager from catalogIssue and the orientation at that moment.
     */
    PhysicalIssue issue;
    /**
     * Shared by the chrome client, onBackPressed and onPause; it records whether a full-screen web
     * view currently replaces the pager.
     */
    private boolean isCustomViewShowing = false;
    /**
     * Holds the listener only when it was given straight to the pager; when the page indicator
     * takes it, this stays null and the section-tab wrapper has nothing to forward to.
     */
    private ViewPager.OnPageChangeListener pagerPageListener;

    protected View contentView;
    protected UnderlinePageIndicator pageIndicator;
    protected SectionTabLayout sectionTabs;

    /**
     * Handles full-screen content requested by web pages: showing it hides the pager and content
     * view and places the web view in customViewContainer, and hiding reverses both steps.
     */
    private final WebChromeClient customViewClient = new WebChromeClient() {

        private View customView = null;
        private CustomViewCallback customViewCallback;

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            // This method is also called from onPause and onBackPressed; when nothing is showing
            // it does nothing beyond the superclass call.
            if (!isCustomViewShowing) {
                return;
            }


            customViewContainer.removeView(customView);
            viewPager.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            // Tells the web view that its full-screen view is gone, so it can restore its own
            // state.
            customViewCallback.onCustomViewHidden();

            customView = null;
            isCustomViewShowing = false;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            // Only one custom view is shown at a time; a second request is declined at once by
            // reporting it hidden.
            if (isCustomViewShowing) {
                callback.onCustomViewHidden();
                return;
            }

            this.customViewCallback = callback;
            this.customView = view;

            isCustomViewShowing = true;
            viewPager.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            customViewContainer.addView(customView);
        }

    };

    /**
     * Listens for the local "toggleMenuAction" broadcast between onCreate and onDestroy; only
     * PDF-based issues refresh in response.
     */
    private BroadcastReceiver toggleMenuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (catalogIssue.isPdfBased()) {
                refreshOnToggle();
            }
        }
    };




    @Override
    public PhysicalIssue getPhysicalIssue() {
        return this.issue;
    }

    @Override
    protected void refreshPager() {
        pageDataHolder.refresh();
    }

    @Override
    protected void reloadPages() {
        // Adapter reload can fire page-change callbacks; the flag makes the listener ignore them.
        // The flag is cleared right after, so later user swipes are handled normally.
        this.suppressPageCallback = true;
        pageDataHolder.reload();
        this.suppressPageCallback = false;
    }

    @Override
    protected void setBookmarkMenuVisible(boolean visible) {
        bookmarkMenuItem.setVisible(visible);
    }

    @Override
    protected void setupPager() {

        // The false argument is passed as it stands; the orientation here and the one set on the
        // adapter below are both read from the current configuration.
        this.issue = new PhysicalIssue(catalogIssue, getResources().getConfiguration().orientation, false);

        // Setup pager
        pageDataHolder = new PageDataHolder(getSupportFragmentManager(), issue, getSlidingPanelController());
        pageDataHolder.setOrientation(getResources().getConfiguration().orientation);

        viewPager.setAdapter(pageDataHolder);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);

        final CatalogPage currentPage = catalogIssue.getCurrentPage();

        // With no current page, the page mode is left as it was.
        if (currentPage != null) {
            // The article-based mode applies when the page is PDF-based or the reader is in
            // singlePage mode, whatever the page type.
            boolean articleBased = currentPage.isPdfBased() || singlePage;
            applyPdfPageMode(articleBased);
        }

        // Each selection re-applies the page mode, pushes history, asks the issue model what the
        // move means, updates the panel and bookmark menu, then refreshes the adapter and page
        // state.
        setupPageListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                if (suppressPageCallback) {
                    return;
                }

                final CatalogPage page = catalogIssue.getCurrentPage();
                if (page != null) {
                    boolean articleBased = page.isPdfBased() || singlePage;
                    applyPdfPageMode(articleBased);
                }

                updatePageMenuState();

                // onPageTapped turns the pager position and its offset into a PageSelection:
                // advanced asks for a page reload, and a non-null position is the target to scroll
                // the viewer to.
                final PhysicalIssue.PageSelection selection = issue.onPageTapped(position, pageDataHolder.getPageOffset(position), PhysicalIssue.Axis.horizontal, isSpreadMode());

                // A current index of -1 means no current page, so the panel sizing and bookmark
                // menu update are skipped.
                if (catalogIssue.getCurrentIndex() != -1) {
                    PageData posi = issue.getInterstitialPosition(position, pageDataHolder.getPageOffset(position));
                    final CatalogPage selectedArticle = DigitalPageViewActivity.this.issue.getLastArticle();
                    if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().isBothOrientationsEnabled()) {
                        getSlidingPanelController().applySizeFor(selectedArticle, posi, true, isSpreadMode());
                    }
                    // The menu is enabled first and disabled again when the issue reports a last
                    // article, so it stays enabled only when getLastArticle returns null.
                    bookmarkMenuItem.setEnabled(true);
                    if (selectedArticle != null) {
                        bookmarkMenuItem.setEnabled(false);
                        notifyPageSelectedInViewer(posi.index);
                    }
                }
                if (selection.advanced) {
                    // The reload runs with suppressPageCallback set, so it does not re-enter this
                    // method.
                    reloadPages();
                }

                if (selection.position != null) {
                    notifyPageSelectedInViewer(selection.position.index);
                    notifyPageSelected(selection.position.offset);
                }

                // Runs on every non-suppressed selection, after any reload, so the adapter
                // reflects the final selection.
                pageDataHolder.refresh();
                refreshPageState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The pager does not save or restore its own position; the page to show comes from the
        // issue model instead.
        viewPager.setSaveEnabled(false);

        // The scrubber opens only when thumbnails and the scrubber are both available and the
        // embed session enables it.
        if (hasThumbnail && hasScrubber) {
            if (CCISettingsManager.INSTANCE.createEmbedSession(this, catalogIssue).getScrubberEnabled()) {
                showScrubber();
            }
        }
        // Only non-PDF issues get the floating menu and the section tabs; onDestroy tears the tabs
        // down under the same condition.
        if (!catalogIssue.isPdfBased()) {
            final FloatingActionButton floatingRootButton = (FloatingActionButton) findViewById(IdRes.floating_root_button);
            floatingRootButton.setVisibility(View.VISIBLE);
            floatingRootButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The root button's tag holds its state. From collapsed it switches to the
                    // close icon and the open tag and passes false, which shows the child buttons;
                    // from open, resetFloatingButton hides them again.
                    if (getString(ResourceStrings.floating_button_collapsed).equals(floatingRootButton.getTag())) { //button collapsed
                        floatingRootButton.setImageDrawable(ContextCompat.getDrawable(getContext(), Drawables.ic_closeplus));
                        floatingRootButton.setTag(getString(ResourceStrings.floating_button_open));
                        setFloatingButtonsVisible(false);
                        refreshMenuAfterOverview();
                    } else {  //button opened
                        resetFloatingButton(floatingRootButton);
                        refreshPageOverview();
                    }
                }
            });

            // When the root button starts collapsed, the call passes true, which hides the child
            // buttons.
            if (getString(ResourceStrings.floating_button_collapsed).equals(floatingRootButton.getTag())) {
                setFloatingButtonsVisible(true);
            }

            // setupSectionTabs wraps pagerPageListener, so it has to run after setupPageListener
            // above.
            setupFloatingButtons();
            setupSectionTabs();
        }

    }

    @Override
    protected PageView2 createPresenter() {

        // PDF-based issues get a scrubber presenter; all others get the thumbnail navigation bar.
        if (catalogIssue.isPdfBased())
            return new ScrubberPageView(catalogIssue, this, getSlidingPanelController());

        return new ThumbnailNavigationBar(this.catalogIssue, this, getSlidingPanelController());

    }

    @Override
    public void notifyPageSelected(int position) {
        // Only PDF-based issues move the viewer here; notifyPageSelectedInViewer scrolls for any
        // issue type.
        if (this.issue.getIssue().isPdfBased()) {
            if (this.pageView != null) {
                this.pageView.scrollHorizontal(position);
            }
        }
    }

    @Override
    protected void selectPage(int index) {
        // locate maps an issue index to a pager position, which depends on spread mode. The pager
        // moves only when that position differs, with callbacks suppressed, and the viewer is then
        // told the issue index of the new pager position.
        final PageData position = issue.locate(index, isSpreadMode());
        if (position.index != viewPager.getCurrentItem()) {
            this.suppressPageCallback = true;
            viewPager.setCurrentItem(position.index);
            this.suppressPageCallback = false;

            notifyPageSelectedInViewer(issue.toIssueIndex(position.index));
        }
        // The page data is set even when the pager did not move, so the holder always gets the
        // located position.
        pageDataHolder.setPageData(position);
    }



    @Override
    protected void updatePageMenuState() {
        // Every call pushes the current page onto the shared history, and the history menu item is
        // visible only once that history reports entries.
        final PageHistory history = ((IssueManager) IssueManager.getInstance()).getStatistics();
        history.pushCurrentPage();
        historyMenuItem.setVisible(history.hasHistory());
    }

    @Override
    protected String createSnapshotUri() {
        // Returns a file URI for a PNG of the current page, or null when there is no snapshot or
        // writing fails. Each call overwrites the same file in the app's "images" folder.
        final Bitmap bitmap = this.pageDataHolder.getSnapshot();
        final File imageDir = AppStorage.getInstance().getAppFile("images");
        if (bitmap != null) {
            try {
                // Write it to file
                imageDir.mkdirs();
                File shareImageFile = new File(imageDir, "snapshot_image.png");

                FileOutputStream out = new FileOutputStream(shareImageFile);
                try {
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    // Closed in finally so the stream is released even when compress or flush
                    // throws; the IOException is then logged and null returned.
                    out.close();
                }
                return "file://" + shareImageFile.getAbsolutePath();

            } catch (IOException e) {
                LogInstrumentation.d(TAG, "IOException while trying to write file for sharing: " + e.getMessage());
            }

        }
        return null;
    }

    @Override
    protected void highlightArticles(int pageIndex) {
        // One issue page can map to several pager locations, for instance in spread mode, and each
        // match is highlighted.
        final List<PageData> matches = issue.locationsFor(pageIndex, isSpreadMode());
        for (PageData data : matches) {
            this.pageDataHolder.highlightPage(data);
        }
    }

    /**
     * Wires the child buttons of the floating menu; the page-view button is disabled and gets no
     * listener here.
     */
    private void setupFloatingButtons() {
        final FloatingActionButton floatingButtonScrubber = (FloatingActionButton) findViewById(IdRes.floating_thumbnail_scrubber);
        final FloatingActionButton floatingButtonArticle = (FloatingActionButton) findViewById(IdRes.floating_article_list);
        final FloatingActionButton floatingButtonOverview = (FloatingActionButton) findViewById(IdRes.floating_thumbnail);
        final FloatingActionButton floatingButtonOpenIssue = (FloatingActionButton) findViewById(IdRes.floating_page_view);
        floatingButtonOpenIssue.setEnabled(false);

        floatingButtonScrubber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between anchored and collapsed; any state other than anchored, such as
                // expanded, goes to anchored.
                if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.ANCHORED) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                } else {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                trackPageEvent(catalogIssue, CCIEventContextEnum.CCIEventContextEmbedKitPageView, CCIEventActionEnum.CCIEventActionEmbedKitShowScrubber);

            }
        });
        floatingButtonOverview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPageEvent(catalogIssue, CCIEventContextEnum.CCIEventContextEmbedKitPageView, CCIEventActionEnum.CCIEventActionEmbedKitShowOverview);
                openIssueOverview();
                // Navigating from a child button also collapses the root menu through
                // resetFloatingButton.
                resetFloatingButton((FloatingActionButton) findViewById(IdRes.floating_root_button));
                refreshMenuAfterOverview();
            }
        });

        floatingButtonArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPageEvent(catalogIssue, CCIEventContextEnum.CCIEventContextEmbedKitPageView, CCIEventActionEnum.CCIEventActionEmbedKitShowArticleList);
                showArticleList(false, false);
                resetFloatingButton((FloatingActionButton) findViewById(IdRes.floating_root_button));
                refreshPageOverview();
            }
        });

    }

    @Override
    public void toggleBookmark() {
        // The menu item is disabled while the toggle runs and re-enabled at the end, so it ends
        // enabled whichever branch runs.
        bookmarkMenuItem.setEnabled(false);

        // The holder must return a bookmark here, since its article id is read on the next line.
        final Bookmark bookmark = pageDataHolder.getCurrentBookmark();
        // Deletion uses the repository's stored copy, looked up by article id. Undo saves back the
        // bookmark captured here.
        if (BookmarkHelper.containsBookmark(this.bookmarkRepository, bookmark.getArticleId())) {
            Bookmark bookmarkInRepository = BookmarkHelper.getBookmark(this.bookmarkRepository, bookmark.getArticleId());
            BookmarkHelper.deleteBookmark(this.bookmarkRepository, bookmarkInRepository);
            // The snackbar's undo saves the bookmark captured above.
            Snackbar.make(viewPager, getString(ResourceStrings.text_bookmark_removed), Snackbar.LENGTH_SHORT)
                    .setActionTextColor(ContextCompat.getColor(this, ColorRes.snackbar_action_text_color))
                    .setAction(getString(ResourceStrings.text_undo), view -> undoBookmarkRemoval(bookmark, view)).show();
        } else {
            // The snackbar's delete action removes whatever the repository stores under this
            // bookmark's article id.
            BookmarkHelper.saveBookmark(this.bookmarkRepository, bookmark);
            Snackbar.make(viewPager, getString(ResourceStrings.text_bookmark_added), Snackbar.LENGTH_SHORT)
                    .setActionTextColor(ContextCompat.getColor(this, ColorRes.snackbar_action_text_color))
                    .setAction(getString(ResourceStrings.text_delete), view -> undoBookmarkAdd(bookmark, view)).show();
        }

        bookmarkMenuItem.setEnabled(true);
    }

    @Override
    protected void trackEvent(CCIEventContextEnum context, CCIEventActionEnum action) {
        // With no current page, the event carries an ArticleInfo of empty strings, so its page id
        // is empty too.
        CatalogPage page = catalogIssue.getCurrentPage();
        ArticleInfo articleInfo;
        if (page != null) {
            articleInfo = new ArticleInfo(page.getSectionName(), page.getLayoutDesk(), page.getPageId(),
                    page.getPageLabel(), page.getName());
        } else {
            articleInfo = new ArticleInfo("", "", "", "", "");
        }

        // The issue id is passed in two argument positions of ArticleContext, as it is in
        // trackPageEvent.
        CCIEventReversedModel eventReversedModel = new CCIEventReversedModel(context, action, articleInfo.getMPageId(),
                -1.0f, Collections.EMPTY_MAP, DeviceInfo2.getDeviceInfo(getContext()), new ArticleContext
                (catalogIssue.getPublicationId(),
                        catalogIssue.getPublicationName(),
                        catalogIssue.getPublicationTitle(),
                        catalogIssue.getIssueName(),
                        catalogIssue.getIssueTitle(),
                        catalogIssue.versionNumber(), catalogIssue.getIssueId(), catalogIssue.getIssueId(), catalogIssue.getIssueDate()), articleInfo);
        DownloadRegistry.trackReversed(eventReversedModel);
    }

    /**
     * Linear search over the issue's pages by page id, returning the first match's own index or -1
     * when no page has that id.
     */
    private int findSectionIndex(String id) {
        for (CatalogPage page : catalogIssue.getPages()) {
            if (page.getPageId().equals(id))
                return page.getIndex();
        }
        return -1;
    }

    @Override
    public void onSectionSelected(int position) {
        // Like selectPage, but the pager moves without suppressing callbacks, so the listener from
        // setupPager also runs for this change.
        final PageData newPosition = issue.locate(position, isSpreadMode());

        if (newPosition.index != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(newPosition.index);
            notifyPageSelectedInViewer(issue.toIssueIndex(newPosition.index));
        }
        pageDataHolder.setPageData(newPosition);
    }

    //
    // Floating buttons UI
    //


    private void setFloatingButtonsVisible(boolean collapsed) {

        // Passing true hides all four child buttons. Passing false shows the scrubber, overview
        // and page-view buttons, and the article-list button only when hasArticleList is set.
        final View floatingButtonScrubber = findViewById(IdRes.floating_thumbnail_scrubber);
        final View floatingButtonArticle = findViewById(IdRes.floating_article_list);
        final View floatingButtonOverview = findViewById(IdRes.floating_thumbnail);
        final View floatingButtonPageView = findViewById(IdRes.floating_page_view);

        floatingButtonScrubber.setVisibility(collapsed ? View.GONE : View.VISIBLE);
        floatingButtonArticle.setVisibility(hasArticleList && !collapsed ? View.VISIBLE : View.GONE);
        floatingButtonOverview.setVisibility(collapsed ? View.GONE : View.VISIBLE);
        floatingButtonPageView.setVisibility(collapsed ? View.GONE : View.VISIBLE);
    }

    /**
     * Puts the root button back into the collapsed state: plus icon, collapsed tag and hidden
     * child buttons, matching what its click listener tests for.
     */
    private void resetFloatingButton(FloatingActionButton floatingRootButton) {
        floatingRootButton.setImageDrawable(ContextCompat.getDrawable(getContext(), Drawables.ic_plus));
        floatingRootButton.setTag(getString(ResourceStrings.floating_button_collapsed));
        setFloatingButtonsVisible(true);
    }

    /**
     * Saves back the copy captured when the bookmark was removed.
     */
    private void undoBookmarkRemoval(Bookmark bookmark, View view) {
        BookmarkHelper.saveBookmark(this.bookmarkRepository, bookmark);
    }

    private void undoBookmarkAdd(Bookmark bookmark, View view) {
        // Looks up the stored copy by article id instead of deleting the captured object, because
        // deletion goes through the repository's own copy.
        BookmarkHelper.deleteBookmark(bookmarkRepository, BookmarkHelper.getBookmark(this.bookmarkRepository, bookmark.getArticleId()));
    }

    @Override
    public void onBackPressed() {

        // Back first closes a full-screen web view; only when none is showing does the normal back
        // handling run.
        if (isCustomViewShowing) {
            customViewClient.onHideCustomView();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        if (bookmarkRepository == null) {
            bookmarkRepository = new BookmarkRepository(getContext());
        }

        // Registered with the local broadcast manager and paired with the unregister call in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(toggleMenuReceiver,
                new IntentFilter("toggleMenuAction"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(toggleMenuReceiver);
        AnalyticsService.INSTANCE.onActivityDestroyed(this);
        if (pageIndicator != null) {
            pageIndicator.setOnPageChangeListener(null);
        }
        viewPager.release();

        // Section tabs are only set up for non-PDF issues, so listener clearing follows the same
        // condition.
        if (!catalogIssue.isPdfBased()) {
            sectionTabs.clearOnTabSelectedListeners();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        AnalyticsService.INSTANCE.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {

        // While paused, the window takes no touch input and the sliding panel drops pending input
        // and is disabled.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        if (this.slidingPanel != null) {
            slidingPanel.cancelPendingInputEvents();
            slidingPanel.setEnabled(false);
        }

        // Closes any full-screen web view; when none is showing this is a no-op.
        customViewClient.onHideCustomView();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves whether the action bar is showing and whether the scrubber panel is open, counting
        // both anchored and expanded as open.
        outState.putBoolean("mIsActionbarShowing", getSupportActionBar().isShowing());
        if (slidingPanel != null) {
            outState.putBoolean("mIsScrubberShowing", slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics start and stop are reported in pairs with onStop below.
        AnalyticsService.INSTANCE.onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        AnalyticsService.INSTANCE.onActivityStopped(this);
        super.onStop();
    }

    //
    // Content refresh
    //

    private void notifyPageSelectedInViewer(int pageIndex) {
        // Scrolls the viewer for any issue type, unlike notifyPageSelected, and does nothing when
        // no page view exists yet.
        if (this.pageView != null) {
            this.pageView.scrollHorizontal(pageIndex);
        }
    }

    void trackPageEvent(Issue2 current, CCIEventContextEnum ccieventcontextmodal, CCIEventActionEnum action) {
        // Issue-level event with the publication name as its label; unlike trackEvent, it carries
        // no page information.
        CCIEventWithInfoModel eventWithInfoModel = new CCIEventWithInfoModel(ccieventcontextmodal, action, current.getPublicationName(), -1.0f, Collections.EMPTY_MAP, DeviceInfo2.getDeviceInfo(getBaseContext()),
                new ArticleContext(
                        current.getPublicationId(),
                        current.getPublicationName(),
                        current.getPublicationTitle(),
                        current.getIssueName(),
                        current.getIssueTitle(),
                        current.versionNumber(),
                        current.getIssueId(),
                        current.getIssueId(),
                        current.getIssueDate()));
        DownloadRegistry.trackWithInfo(eventWithInfoModel);
    }

    private void showSectionPageAt(int pageIndex) {

        // Maps a pager position to a page. Spread layouts convert the spread count to a page
        // index, and non-PDF issues use the position as a page index. PDF issues outside spread
        // layout keep the current page. For example, position 3 in a non-PDF, non-spread issue
        // reads page 3.
        CatalogPage page = this.catalogIssue.getCurrentPage();

        if (isSpreadLayout()) {
            page = catalogIssue.getPages().get(PageIndexes.spreadCountToPageIndex(catalogIssue, pageIndex));
        } else if (!catalogIssue.isPdfBased()) {
            page = catalogIssue.getPages().get(pageIndex);
        }

        // Interstitial pages belong to no section, so no tab changes.
        if (this.catalogIssue.isInterstitialIndex(page.getIndex())) {
            LogInstrumentation.d(TAG, "Interstitials page with id : " + page.getPageId());
            return;
        }

        final int sectionIndex = CCIPageViewSectionManager.INSTANCE.getSectionIndex(catalogIssue, page.getPageId());
        String sectionName = CCIPageViewSectionManager.INSTANCE.getSectionName(catalogIssue, page.getPageId());

        LogInstrumentation.d(TAG, " Page id : " + page.getPageId() + " Section pos : " + Integer.toString(sectionIndex));

        int section = sectionIndex;
        // When the page has no section of its own, the currently selected group is used; if that
        // is also -1, nothing is selected.
        if (sectionIndex == -1) {
            section = CCIPageViewSectionManager.INSTANCE.getSelectedGroupIndex();
            LogInstrumentation.d(TAG, " Page id : " + page.getPageId() + " Selected group pos: " + Integer.toString(section));
        }

        if (section != -1) {

            isLoadingSection = true;

            // Article pages open the first article of the section's group when the article model
            // has one; other pages set the section selection and choose its first article section.
            if (CCIPageManager.INSTANCE.isArticlePage(page)) {
                if (catalogIssue.getCciArticleJsonModel() != null && catalogIssue.getCciArticleJsonModel().getArticlesInGroupByGroupName(sectionName) != null) {
                    Article article = catalogIssue.getCciArticleJsonModel().getArticlesInGroupByGroupName(sectionName).get(0);
                    CCIArticleManager.INSTANCE.openArticle(article.getArticleId());
                }
            } else if (!CCIPageManager.INSTANCE.isArticlePage(page)) {
                CCIPageViewSectionManager.INSTANCE.setSelection(catalogIssue, section, page.getIndex());
                CCIArticleManager.INSTANCE.selectArticleSection(section, 0);
            }

            // isLoadingSection is set across this call so the tab listener does not move the pager
            // back.
            sectionTabs.selectTab(section);

            isLoadingSection = false;
        }
    }

    private void setupIndicator(ViewPager.OnPageChangeListener listener) {
        // The indicator is attached to the pager and receives the page-change listener in its
        // place.
        this.pageIndicator.setViewPager(viewPager);
        this.pageIndicator.setOnPageChangeListener(listener);
        this.pageIndicator.setVisibility(View.VISIBLE);
    }

    private void setupPageListener(final ViewPager.OnPageChangeListener listener) {

        // The indicator is used only when spread view is enabled and the issue has more than one
        // page in the current mode; otherwise the listener goes straight to the pager and is kept
        // for setupSectionTabs.
        if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().isSpreadViewEnabled() && this.issue.getPageCount(isSpreadMode()) > 1) {
            setupIndicator(listener);
        } else {
            if (pageIndicator != null) {
                this.pageIndicator.setVisibility(View.GONE);
            }
            viewPager.setPageChangeListener(listener);
            pagerPageListener = listener;
        }

    }

    private void setupSectionTabs() {

        // Adds one tab per section title.
        sectionTabs.setVisibility(View.VISIBLE);
        final List<String> titles = CCIPageViewSectionManager.INSTANCE.getSectionTitles(catalogIssue);
        sectionTabs.addTabsFromTitles(titles);

        // Replaces the pager listener with a wrapper that forwards every callback to the earlier
        // listener first, then maps the new page to its section unless a tab tap caused the move.
        final ViewPager.OnPageChangeListener previousListener = pagerPageListener;
        viewPager.setPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (previousListener != null) {
                    previousListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {

                if (previousListener != null) {
                    previousListener.onPageSelected(position);
                }
                if (!ignorePageSelection) {
                    showSectionPageAt(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (previousListener != null) {
                    previousListener.onPageScrollStateChanged(state);
                }
            }

        });

        // Existing listeners are cleared first, so running this setup again does not stack tab
        // listeners.
        sectionTabs.clearOnTabSelectedListeners();
        sectionTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tap moves the pager with ignorePageSelection set, so the page change does not
                // select a tab in turn.
                if (!isLoadingSection) {
                    String title = (String) tab.getText();
                    ignorePageSelection = true;
                    selectSection(tab.getPosition());
                    ignorePageSelection = false;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void selectSection(int index) {
        // Resolves the tab's section id to the first page with that id and does nothing when no
        // page matches.
        final String id = CCIPageViewSectionManager.INSTANCE.getSectionIdAt(catalogIssue, index);
        final int pageIndex = findSectionIndex(id);

        if (pageIndex != -1) {
            int section = pageIndex;

            // For example, a section starting at page index 4 is used as 4 for PDF issues or in
            // spread mode; otherwise pageIndexToSpreadIndex converts 4 before the pager is moved.
            if (catalogIssue.isPdfBased() || isSpreadMode()) {
                // Already in the correct range
            } else {
                // Need to convert to spread mode
                section = PageIndexes.pageIndexToSpreadIndex(catalogIssue, pageIndex);
            }

            // findPage must find the page for the id already matched above, since its page id is
            // read at once.
            CatalogPage page = catalogIssue.findPage(id);
            String sectionName = CCIPageViewSectionManager.INSTANCE.getSectionName(catalogIssue, page.getPageId());

            // The article path needs the article model, at least one article and a non-empty group
            // for the section; an article page that fails any of these neither opens an article
            // nor sets a selection.
            if (CCIPageManager.INSTANCE.isArticlePage(page) && catalogIssue.getCciArticleJsonModel() != null && catalogIssue.getCciArticleJsonModel().getArticles().size() > 0
                    && catalogIssue.getCciArticleJsonModel().getArticlesInGroupByGroupName(sectionName) != null
                    && !catalogIssue.getCciArticleJsonModel().getArticlesInGroupByGroupName(sectionName).isEmpty()) {
                Article article = catalogIssue.getCciArticleJsonModel().getArticlesInGroupByGroupName(sectionName).get(0);
                CCIArticleManager.INSTANCE.openArticle(article.getArticleId());
            } else if (!CCIPageManager.INSTANCE.isArticlePage(page)) {
                CCIPageViewSectionManager.INSTANCE.setSelection(catalogIssue, index, section);
            }

            // History is pushed before the pager moves, and selectPage moves it with callbacks
            // suppressed.
            updatePageMenuState();
            selectPage(section);
        }
    }

    private void openIssueOverview() {
        // CLEAR_TOP with SINGLE_TOP reuses an overview activity already in the task, clearing the
        // activities above it, instead of creating a second one.
        IssueOverviewActivity_.IssueOverviewActivityBuilder builder = (IssueOverviewActivity_.IssueOverviewActivityBuilder) IssueOverviewActivity_.builder(this)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.setIssueId(this.catalogIssue.getIssueId());
        builder.setParentActivity(this.parentActivity);
        builder.start();
    }

    public static void launchPageActivity(Issue2 downloadedIssue, int flags, Activity activity, String parentActivity) {

        // PDF issues open the landscape or portrait activity for their orientation. Non-PDF
        // issues, and PDF issues with any other orientation, open the both-orientations activity
        // when the setting allows it, or the light variant otherwise.
        if (downloadedIssue.isPdfBased() && downloadedIssue.getOrientation() == IssueOrientation.LANDSCAPE) {
            NewCCILandscapePageViewActivity_.IntentBuilder builder = (NewCCILandscapePageViewActivity_.IntentBuilder) NewCCILandscapePageViewActivity_.createIntentBuilder(activity)
                    .flags(flags);
            builder.setIssueId(downloadedIssue.getIssueId())
                    .setParentActivity(parentActivity)
                    .start();
        } else if (downloadedIssue.isPdfBased() && downloadedIssue.getOrientation() == IssueOrientation.PORTRAIT) {
            NewCCIPortraitPageViewActivity_.IntentBuilder builder = (NewCCIPortraitPageViewActivity_.IntentBuilder) NewCCIPortraitPageViewActivity_.createIntentBuilder(activity).flags(flags);
            builder.setIssueId(downloadedIssue.getIssueId()).setParentActivity(parentActivity).start();
        } else {
            if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().isBothOrientationsEnabled()) {
                NewCCIBothOrientationsPageViewActivity_.IntentBuilder builder =
                        (NewCCIBothOrientationsPageViewActivity_.IntentBuilder) NewCCIBothOrientationsPageViewActivity_.createIntentBuilder(activity).flags(flags);
                builder.setIssueId(downloadedIssue.getIssueId())
                        .setParentActivity(parentActivity)
                        .start();
            } else {
                NewLightCCIBothOrientationsPageViewActivity_.IntentBuilder builder = NewLightCCIBothOrientationsPageViewActivity_.intentBuilder(activity)
                        .flags(flags);
                builder.setIssueId(downloadedIssue.getIssueId()).setParentActivity(parentActivity).start();
            }
        }
    }

}
