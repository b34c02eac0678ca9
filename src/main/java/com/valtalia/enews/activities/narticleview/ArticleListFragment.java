/*
 * Displays an issue's sections as tabs over a ViewPager whose pages come from a
 * SectionPagerAdapter, and keeps tab and page selection in step. The smart flag is read from
 * layout attributes at inflation. Before setupPager runs, selectSection must have set section and
 * the tabLayout and viewPager fields must be assigned, because setupPager builds the adapter from
 * them, wires both selection listeners and registers for article download callbacks. onResume
 * restores the section index held by CCIArticleManager and needs the adapter already built;
 * onDestroyView unregisters and drops the adapter.
 */
package com.valtalia.enews.activities.narticleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.article.Article;
import app.article.CatalogPage;
import app.article.Issue2;
import c9.IssueManager;

import analytics.event.ArticleContext;
import analytics.event.ArticleInfo;
import analytics.event.CCIEventAlternateModel;

import attrs.ArticleListStyleable;
import download.ArticleUpdateListener;
import download.DownloadRegistry;
import com.valtalia.enews.events.CCIEventActionEnum;
import com.valtalia.enews.events.CCIEventContextEnum;
import com.valtalia.enews.manager.CCIArticleManager;
import com.valtalia.enews.reader.SectionTabLayout;
import com.valtalia.enews.util.AnalyticsEventHelper;
import com.valtalia.enews.util.DeviceInfo2;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.Collections;

/**
 * Shows the sections of an issue as tabs, each with a pager page listing its articles.
 */
public class ArticleListFragment extends Fragment implements ArticleUpdateListener {

    public SectionPagerAdapter pagerAdapter;
    public Issue2 section;
    public boolean smart;
    public SectionTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Re-entrancy guards: selecting a tab from onPageSelected fires onTabSelected, and setting the
     * page from onTabSelected fires onPageSelected, so each listener sets its flag and the other
     * returns early instead of bouncing the change back.
     */
    public boolean pageChanging = false;
    public boolean tabChanging = false;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops later download callbacks; the adapter is nulled afterwards, which
        // onArticleDownloaded checks before touching it.
        DownloadRegistry.unregisterArticleListener(this);
        pagerAdapter.clearPageViews();
        pagerAdapter = null;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        TypedArray a = context.obtainStyledAttributes(attrs, ArticleListStyleable.ArticleListFragment_);
        // Defaults to false when the layout does not set the attribute.
        smart = a.getBoolean(ArticleListStyleable.ArticleListFragment__smart, false);
        a.recycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing true makes refreshViews scroll every live page to the manager's article index,
        // not only the page of the opened article.
        syncSelection(true);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void selectSection(String sectionId) {
        section = IssueManager.getInstance().get(sectionId);
    }

    public void syncSelection(boolean clear) {
        int activeSectionIndex = CCIArticleManager.INSTANCE.getSectionIndex();
        // Clamps the stored index. For example, with 3 sections a stored index of 5 becomes 0, and
        // -1 becomes 0 when any page exists; with no pages, -1 stays.
        if (activeSectionIndex >= pagerAdapter.getCount() ||
                (activeSectionIndex == -1 && pagerAdapter.getCount() > 0)) {
            activeSectionIndex = 0;
        }
        if (viewPager.getCurrentItem() != activeSectionIndex) {
            viewPager.setCurrentItem(activeSectionIndex);
        }
        // getTabAt returns null for an index with no tab, such as -1 with no sections, so the tab
        // and the manager are left unchanged.
        if (tabLayout.getTabAt(activeSectionIndex) != null) {

            tabLayout.selectTab(activeSectionIndex);
            // Stores the chosen section index in the manager, with 0 as the second argument.
            CCIArticleManager.INSTANCE.selectArticleSection(activeSectionIndex, 0);
        }
        pagerAdapter.refreshViews(clear, activeSectionIndex);
    }
    public void setupPager() {
        // The parent fragment is cast to ArticleOpenListener, so it must implement that interface
        // or this line throws ClassCastException.
        pagerAdapter = new SectionPagerAdapter(new WeakReference<>(getActivity()), (ArticleOpenListener) getParentFragment(), section);
        viewPager.setAdapter(pagerAdapter);
        // Tabs are built from the adapter's own titles, so tab positions match page positions.
        tabLayout.addTabsFromTitles(pagerAdapter.getTabTitles());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (tabChanging) {
                    return;
                }

                pageChanging = true;
                // With false, refreshViews only scrolls the page holding the opened article when
                // it lies in another section, then picks the selected article for this position.
                pagerAdapter.refreshViews(false, position);
                tabLayout.getTabAt(position).select();
                pageChanging = false;
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (pageChanging) {
                    return;
                }
                tabChanging = true;
                // A tab opens the first article of its section and makes it the issue's selected
                // article.
                Article article = (Article) section.getSectionList().getArticlesAt(tab.getPosition()).get(0);
                CCIArticleManager.INSTANCE.openArticle(article.getArticleId());
                section.setSelectedArticle(article);
                // Switching the page fires onPageSelected, which returns at once because
                // tabChanging is still true.
                viewPager.setCurrentItem(tab.getPosition());
                trackNavigation(CCIEventContextEnum.CCIEventContextEmbedKitArticleListView,
                        CCIEventActionEnum.CCIEventActionEmbedKitSectionNavigation);
                tabChanging = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        DownloadRegistry.registerArticleListener(this);
    }

    @Override
    public void onArticleDownloaded(final String issueId, final int index) {
        // Callbacks for other issues are ignored.
        if (section.getIssueId().equals(issueId)) {
            // Posts to the UI thread because notifying the adapter redraws list views.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity may have finished between posting and running.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    Article article = ArticleListFragment.this.section.getSectionList().getArticleAt(index);
                    // The adapter is null after onDestroyView, and the fragment may have been
                    // removed or detached in the meantime.
                    if (pagerAdapter != null && article != null && isAdded() && !isRemoving() && !isDetached()) {
                        pagerAdapter.notifyArticleChanged(article);
                    }
                }
            });
        }
    }

    /**
     * Reports a navigation event with the current page and section details.
     */
    private void trackNavigation(CCIEventContextEnum event, CCIEventActionEnum action) {
        CatalogPage page = section.getCurrentPage();
        ArticleInfo contentInfo;
        // Without a current page, every content field and the section name are sent as empty
        // strings.
        if (page != null) {
            contentInfo = new ArticleInfo(page.getSectionName(), page.getLayoutDesk(), page.getPageId(), page.getPageLabel(), page.getName());
        } else {
            contentInfo = new ArticleInfo("", "", "", "", "");
        }
        ArticleContext articleContext = AnalyticsEventHelper.Companion.toIssueInfo(section);
        CCIEventAlternateModel alternateEventModel = new CCIEventAlternateModel(
                event,
                action,
                page != null ? page.getSectionName() : "",
                (float) -1,
                Collections.EMPTY_MAP,
                DeviceInfo2.getDeviceInfo(requireContext()),
                articleContext,
                contentInfo
        );
        DownloadRegistry.track(alternateEventModel);

    }
}
