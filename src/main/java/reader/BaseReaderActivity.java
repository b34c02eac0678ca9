package reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

import app.article.CatalogPage;
import app.article.Issue2;
import app.issueview.IssueViewManager;
import app.reader.SlidingPanelController;
import c9.IssueManager;
import pages.PageHost;
import pages.PageView2;

import com.valtalia.enews.R;
import com.valtalia.enews.activities.pageview.NonInterceptingViewPager;
import com.valtalia.enews.activities.pageview.digital.PhysicalIssue;
import com.valtalia.enews.activities.pageview.thirdparty.slidinguppanel.SlidingUpPanelLayout;
import com.valtalia.enews.cropper.CropActivity;
import com.valtalia.enews.events.CCIEventActionEnum;
import com.valtalia.enews.events.CCIEventContextEnum;
import com.valtalia.enews.settings.CCISettingsManager;

import settings.view.AppSettings2;

/**
 * The older page-view screens' base: the issue named by the intent's issueId, shown page by page
 * in the pager of the layout its generated subclass sets, with the page navigation (scrubber or
 * thumbnail bar) in the sliding panel, and the reader's menu. Subclasses lay the pages out.
 */
public abstract class BaseReaderActivity extends AppCompatActivity implements PageHost {

    public static final String TAG = BaseReaderActivity.class.getSimpleName();

    // Read from the intent by the generated subclass.
    public String issueId;
    public String parentActivity;
    public LayoutInflater layoutInflater;

    // Bound by the generated subclass after setContentView.
    public NonInterceptingViewPager viewPager;
    public View actionBarGestureDetector;
    public View gestureTarget;
    public ViewGroup pageViewWrapper;

    protected ViewGroup customViewContainer;
    protected SlidingUpPanelLayout slidingPanel;
    protected Issue2 catalogIssue;
    protected PageView2 pageView;
    protected MenuItem bookmarkMenuItem;
    protected MenuItem historyMenuItem;
    protected boolean singlePage;
    protected boolean hasThumbnail = true;
    protected boolean hasScrubber;
    protected boolean hasArticleList;
    private SlidingPanelController slidingPanelController;

    public abstract PhysicalIssue getPhysicalIssue();

    protected abstract void refreshPager();

    protected abstract void reloadPages();

    protected abstract void setBookmarkMenuVisible(boolean visible);

    protected abstract void setupPager();

    protected abstract PageView2 createPresenter();

    public abstract void notifyPageSelected(int position);

    protected abstract void selectPage(int index);

    protected abstract void updatePageMenuState();

    protected abstract String createSnapshotUri();

    protected abstract void highlightArticles(int pageIndex);

    public abstract void toggleBookmark();

    protected abstract void trackEvent(CCIEventContextEnum context, CCIEventActionEnum action);

    public abstract void onSectionSelected(int position);

    /** Runs once the intent's extras are read: the issue comes from the issue store. */
    public void onIntentExtrasRead() {
        catalogIssue = issueId == null ? null : IssueManager.getInstance().get(issueId);
        if (catalogIssue != null) {
            AppSettings2 settings = CCISettingsManager.INSTANCE.getCCIEmbedKitSettings();
            singlePage = catalogIssue.isSinglePageMode();
            hasScrubber = settings.getScrubberEnabled();
            hasArticleList = settings.getArticlesEnabled();
            // The page history follows this issue from its first page.
            ((IssueManager) IssueManager.getInstance()).getStatistics().setPublication(issueId, settings.getNavigationHistoryEnabled());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An issue that is not in the store closes the screen.
        if (catalogIssue == null) {
            Toast.makeText(getApplicationContext(), R.string.error_opening_issue, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /** Runs once the layout's views are bound: the pager and the page navigation are set up. */
    public void onViewsBound() {
        if (catalogIssue == null) {
            return;
        }
        setTitle(catalogIssue.getTitle());
        customViewContainer = findViewById(R.id.custom_view_container);
        slidingPanel = findViewById(R.id.sliding_layout);
        slidingPanelController = new SlidingPanelController(catalogIssue, new WeakReference<>(getApplicationContext()), slidingPanel);
        setupPager();
        pageView = createPresenter();
        slidingPanelController.setCallback(pageView);
        LinearLayout slidingContent = findViewById(R.id.sliding_content);
        slidingContent.addView((View) pageView);
        selectPage(catalogIssue.getCurrentIndex());
    }

    public SlidingPanelController getSlidingPanelController() {
        return slidingPanelController;
    }

    public Context getContext() {
        return this;
    }

    /** Page mode: article-based pages (PDF pages, single-page mode) are turned one at a time. */
    protected void applyPdfPageMode(boolean articleBased) {
        singlePage = articleBased;
    }

    /** Spreads (two pages side by side) show in landscape unless pages are turned one at a time. */
    protected boolean isSpreadMode() {
        return !singlePage && getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    protected boolean isSpreadLayout() {
        return isSpreadMode() && !catalogIssue.isPdfBased();
    }

    protected void showScrubber() {
        if (slidingPanel != null) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        }
    }

    /** The "toggleMenuAction" broadcast: the action bar shows or hides. */
    protected void refreshOnToggle() {
        if (getSupportActionBar() == null) {
            return;
        }
        if (getSupportActionBar().isShowing()) {
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
    }

    protected void refreshMenuAfterOverview() {
        invalidateOptionsMenu();
    }

    protected void refreshPageOverview() {
        refreshPager();
    }

    protected void refreshPageState() {
        CatalogPage page = catalogIssue.getCurrentPage();
        if (page != null && pageView != null) {
            pageView.scrollHorizontal(page.getIndex());
        }
    }

    /** Opens the issue's articles in the reader's article view. */
    protected void showArticleList(boolean skipSetCurrentPage, boolean hasArticleId) {
        IssueViewManager.getInstance().openArticleInReader(catalogIssue, this, parentActivity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.n_pageview_menu, menu);
        bookmarkMenuItem = menu.findItem(R.id.addBookmark);
        historyMenuItem = menu.findItem(R.id.history);
        return super.onCreateOptionsMenu(menu);
    }

    public void onSliderButtonClicked() {
        toggleThumbnails();
    }

    public void showArticleView() {
        showArticleList(false, false);
    }

    public void addBookmark() {
        toggleBookmark();
    }

    /** Back to the screen that opened the reader (the archive). */
    public void openArchive() {
        finish();
    }

    public void toggleFitToWidth() {
        viewPager.requestLayout();
    }

    /** Opens the cropper on a snapshot of the page shown. */
    public void cropPageImage() {
        String uri = createSnapshotUri();
        if (uri == null) {
            return;
        }
        CatalogPage page = catalogIssue.getCurrentPage();
        startActivity(new Intent(this, CropActivity.class)
                .putExtra(CropActivity.Companion.getCROPPED_IMAGE_URI_KEY(), uri)
                .putExtra(CropActivity.Companion.getISSUE_ID_KEY(), catalogIssue.getIssueId())
                .putExtra(CropActivity.Companion.getCONTENT_ID_KEY(), page == null ? null : page.getPageId()));
    }

    public void shareContent() {
        cropPageImage();
    }

    public void toggleThumbnails() {
        if (slidingPanel == null) {
            return;
        }
        slidingPanel.setPanelState(slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED
                ? SlidingUpPanelLayout.PanelState.ANCHORED : SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    public void onBackButton() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onScrubberPageSelected(int thumbnailIndex) {
        selectPage(thumbnailIndex);
    }

    @Override
    public boolean isLandscapePageAvailable(int landscapePageIndex) {
        return landscapePageIndex >= 0 && landscapePageIndex < getPhysicalIssue().getPageCount(true);
    }

    @Override
    public void goToPageById(String pageId) {
        CatalogPage page = catalogIssue.findPage(pageId);
        if (page != null) {
            selectPage(page.getIndex());
        }
    }
}
