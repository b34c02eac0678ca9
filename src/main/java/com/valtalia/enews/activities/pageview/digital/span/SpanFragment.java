/*
 * Shows the pages of one span of an issue in a vertical pager and keeps the host reader in step
 * with it. bindPage stores the issue, span index and renderer before any view exists. setupPager
 * builds the adapter, moves to the saved or queued page and installs a page-change listener. Moves
 * made by code set programmaticChange, so the listener ignores them. goToPage keeps its target in
 * pendingPage until the pager exists. pendingLoad is set by zoomIn and cleared by reloadPage, and
 * it decides whether swipes are reported to the host and whether setupPager loads the page.
 */
package com.valtalia.enews.activities.pageview.digital.span;

import android.content.res.Configuration;
import android.graphics.Bitmap;

import androidx.viewpager.widget.ViewPager;

import app.article.CatalogPage;
import app.reader.SlidingPanelController;

import com.valtalia.enews.activities.pageview.digital.PhysicalIssue;
import com.valtalia.enews.reader.ReaderHost;
import com.valtalia.enews.settings.CCISettingsManager;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import app.pager.PageData;
import portal.status.PortalStatus;
import com.valtalia.bookmark.data.Bookmark;

import java.lang.ref.WeakReference;

/**
 * Fragment showing the pages of a span in a vertical pager.
 */

@Instrumented
public class SpanFragment extends PageSpanFragment implements PortalStatus {

    /**
     * Null until bindViews assigns it and again after onDestroyView; goToPage uses that null to
     * defer the move.
     */
    public VerticalViewPagerWithWidgets viewPager;

    /**
     * setupPager replaces this with the host's issue, overriding the one given to bindPage.
     */
    public PhysicalIssue issue;

    /**
     * Index of this span within the issue; it is the first argument to the issue's page-selection
     * calls.
     */
    public int pageIndex;

    /**
     * -1 means no page is queued. goToPage stores a page here while the pager is missing, and
     * setupPager consumes it and resets it to -1.
     */
    public int pendingPage = -1;

    /**
     * True only around setCurrentItem calls made by this class, so onPageSelected can tell them
     * apart from swipes.
     */
    public boolean programmaticChange = false;

    /**
     * Non-null only between setupPager and onDestroyView; the methods that delegate to it without
     * a null check must be called in that window.
     */
    public SpanPageAdapter adapter = null;
    public boolean pendingLoad = false;

    public SlidingPanelController renderer;

    public void setupPager() {
        ReaderHost host = findHost();
        // Needs a ReaderHost parent fragment or activity; see findHost.
        issue = host.getIssue();

        // The activity is held through a WeakReference, so the adapter does not keep it alive.
        adapter = new SpanPageAdapter(issue, pageIndex, new WeakReference<>(getActivity()));
        viewPager.setAdapter(adapter);

        // With a limit of 1, the pager keeps one page on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Skips the moves made by setupPager and goToPage, so those do not report to the
                // host a second time.
                if (programmaticChange) {
                    return;
                }
                // Selections reach the host only while pendingLoad is set; otherwise a swipe
                // changes the pager page alone.
                if (pendingLoad) {
                    findHost().refreshPages();
                    // The last argument is true in portrait orientation or for an interactive
                    // issue.
                    PhysicalIssue.PageSelection result = issue.onPageTapped(pageIndex, position, PhysicalIssue.Axis.vertical, getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || issue.isInteractive());
                    // An interstitial index of -1 means the issue has no interstitial, so this
                    // block is skipped.
                    if (issue.getIssue().getInterstitialIndex() != -1) {
                        PageData data = issue.getInterstitialPosition(pageIndex, position);
                        CatalogPage page = issue.getLastArticle();
                        if (renderer != null) {
                            renderer.applySizeFor(page, data, true, getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || issue.isInteractive());
                        }
                        // The flag is set from the animation setting just before onPageSelected
                        // and reset to false after it. It is left set when page is null.
                        findHost().setFlag(CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().isAnimated());
                        if (page != null) {
                            findHost().onPageSelected(data.index);

                            findHost().setFlag(false);

                        }

                    }

                    // An advancing selection brings the toolbar back.
                    if (result.advanced){
                        findHost().showToolbar();
                    }
                    if (result.position != null) {
                        findHost().onPageSelected(result.position.offset);
                    }
                    recycleViews();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With nothing queued, the pager restores this span's saved progress. It is marked as
        // programmatic so the listener does not treat it as a swipe.
        if (pendingPage == -1) {
            programmaticChange = true;
            viewPager.setCurrentItem(issue.getPageProgress(pageIndex));
            programmaticChange = false;
        } else {
            // viewPager is set by now, so goToPage moves the pager instead of queueing the page
            // again.
            goToPage(pendingPage);
            pendingPage = -1;
        }

        // A zoomIn that came before the pager existed takes effect here.
        if (pendingLoad) {
            adapter.loadPage();
        }
    }

    @Override
    public void recycleViews() {
        adapter.recycleViews();
    }

    @Override
    public boolean isEnabled() {
        return adapter.isEnabled();
    }


    public void goToPage(int page) {
        // Before the pager exists, the target is only recorded; setupPager replays it.
        if (viewPager == null) {
            pendingPage = page;
            return;
        }
        if( renderer != null) {
            // Called with nulls and false before a new page is selected.
            renderer.applySizeFor(null, null, false, false);
        }
        PhysicalIssue.PageSelection result = issue.selectWithoutAdvance(pageIndex, page, issue.isInteractive() || getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        if (result.advanced){
            findHost().showToolbar();
        }
        // When the issue redirects the move, position.index picks the span and offset picks the
        // page in it. That page's index is then turned back into an offset within this span
        // through getSpanOffset.
        if (result.position != null) {
            int pageNum = issue.getIssue().getSpans().get(result.position.index).getPage(result.position.offset).getIndex();
            page = issue.getSpanOffset(pageIndex, pageNum);
        }

        // The pager and the host are only updated when the target differs from the current item.
        // Moving to the current page changes nothing apart from the renderer reset above.
        if ((viewPager != null) && (page != viewPager.getCurrentItem())) {
            programmaticChange = true;
            viewPager.setCurrentItem(page);
            programmaticChange = false;
            if (result.position != null) {
                findHost().onPageSelected(result.position.offset);
            }
        }
    }

    @Override
    public int getDefaultOffset() {
        return viewPager.getCurrentItem();
    }

    @Override
    public Bitmap getThumbnail() {
        return adapter.captureCurrent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private ReaderHost findHost() {
        // A ReaderHost parent fragment is tried before the activity; null when neither is one.
        if ((getParentFragment() != null) && (getParentFragment() instanceof ReaderHost)) {
            return (ReaderHost) getParentFragment();
        }
        if ((getActivity() != null) && (getActivity() instanceof ReaderHost)) {
            return (ReaderHost) getActivity();
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter receives the pager before that reference is dropped.
        if (adapter != null) {
            adapter.destroyAll(viewPager);
            adapter = null;
        }
        viewPager = null;
    }

    @Override
    public void onPause() {
        // Web views are paused before the fragment's own pause and resumed before its own resume.
        adapter.pauseWebViews();
        super.onPause();
    }

    @Override
    public void onResume() {
        adapter.resumeWebViews();
        super.onResume();

    }

    @Override
    public String getPageId() {
        return adapter.getPageId();
    }

    public boolean isPageVisible() {
        LogInstrumentation.d("SpanFragment ", Boolean.toString(adapter.isVisible()));
        return adapter.isVisible();
    }

    @Override
    public void reloadPage() {
        // Clearing pendingLoad stops later swipes from being reported to the host until the next
        // zoomIn.
        pendingLoad = false;
        adapter.loadPage();
    }

    @Override
    public void bindPage(PhysicalIssue issue, int page, SlidingPanelController renderer) {
        this.issue = issue;
        this.pageIndex = page;
        this.renderer = renderer;
    }

    @Override
    public boolean isFitToWidth() {
        return adapter.isFitToWidth();
    }

    @Override
    public boolean isNavigationEnabled() {
        return adapter.isNavigationEnabled();
    }


    @Override
    public Bookmark getPageViewState() {
        return adapter.getCurrentBookmark();
    }

    @Override
    public void scrollToRow(int row) {
        // A row is treated as a page offset within this span.
        goToPage(row);
    }

    @Override
    public void setFitToWidth(boolean fitToWidth) {
        adapter.fitAllToWidth(fitToWidth);
    }

    @Override
    public void zoomIn() {
        // The flag is set even without an adapter, so setupPager loads the page once the pager is
        // built.
        pendingLoad = true;
        if (adapter != null) {
            adapter.loadPage();
        }
    }

    @Override
    public void zoomOut() {
        adapter.fitAllToWidth(false);
    }

}
