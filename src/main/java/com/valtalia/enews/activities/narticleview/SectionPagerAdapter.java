/*
 * Builds one ArticleListView per section on demand for a ViewPager, each backed by an
 * ArticleListAdapter over that section's articles, and keeps the live views in pageViews so they
 * can be refreshed or notified later. Tab titles are copied from the issue's section list at
 * construction, and their count is the page count. Item clicks open the article through
 * CCIArticleManager, log an analytics event and pass it to the parent listener; a scroll that
 * comes to rest reports how far down the list was seen. refreshViews and selectArticle line up the
 * lists and the issue's selected article with the section the fragment chose.
 */
package com.valtalia.enews.activities.narticleview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import analytics.event.ArticleContext;
import analytics.event.CCIEventWithInfoModel;

import app.article.Article;
import app.article.Issue2;

import app.pager.PageAdapter;
import download.DownloadRegistry;
import com.valtalia.enews.events.CCIEventActionEnum;
import com.valtalia.enews.events.CCIEventContextEnum;
import com.valtalia.enews.manager.CCIArticleManager;
import com.valtalia.enews.util.AnalyticsEventHelper;
import com.valtalia.enews.util.DeviceInfo2;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A pager adapter which shows each section's articles in a {@link ListView}.
 * Handles click events within these views, and passes the clicked {@link Article} on
 * to the parent listener.
 */
public class SectionPagerAdapter extends PageAdapter {
    public static final String TAG = "com.valtalia.enews.activities.narticleview.p";

    public final ArticleOpenListener parentListener;


    public List tabTitles = new ArrayList();
    /**
     * Holds only pages currently attached: added in instantiateItem and removed in destroyItem, so
     * refreshes never touch discarded views.
     */
    public List pageViews = new ArrayList();
    public Issue2 section;
    /**
     * Read again each time a context is needed; the weak reference does not keep the activity
     * alive.
     */
    public WeakReference activityRef = null;

    public SectionPagerAdapter(WeakReference activityRef, ArticleOpenListener parentListener, Issue2 section) {
        this.parentListener = parentListener;
        this.section=section;
        // The titles are copied into a new list, so the page count is fixed when the adapter is
        // built.
        this.tabTitles = new ArrayList(section.getSectionList().getTitles());
        this.activityRef = activityRef;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pageViews.remove(object);
    }

    public void clearPageViews() {
        // Only empties the list; it does not remove views from any container.
        pageViews.clear();
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) tabTitles.get(position);
    }

    public List getTabTitles() {
        return tabTitles;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int sectionIndex) {

        // The adapter keeps its section index, which refreshViews and notifyArticleChanged use to
        // find the page for a section.
        final ArticleListAdapter adapter = new ArticleListAdapter((Context) activityRef.get(), this.section.getSectionList().getArticlesAt(sectionIndex), sectionIndex);
        final ArticleListView list = new ArticleListView((Context) activityRef.get());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);
        list.setBackgroundColor(Color.parseColor("#ffffff"));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The article is looked up at click time from this page's section index and the
                // clicked row.
                Article article = (Article) getSection(SectionPagerAdapter.this).getSectionList().getArticlesAt(sectionIndex).get(index);
                CCIArticleManager.INSTANCE.openArticle(article.getArticleId());
                ArticleListAdapter adapter1 = (ArticleListAdapter) list.getAdapter();
                // Redraws the rows after the manager's open article changes.
                adapter1.notifyDataSetChanged();
                // The article's position index is passed in the fraction argument.
                logArticleEvent(article, CCIEventActionEnum.CCIEventActionEmbedKitArticleListCellClick, article.getPositionIndex());
                if (getParentListener(SectionPagerAdapter.this) != null) {
                    getParentListener(SectionPagerAdapter.this).onArticleOpen(article, false);
                }
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogInstrumentation.d(getTag(), "Article ListView onScrollStateChanged");
                // Only the idle state reports, so a drag or fling sends one event when it comes to
                // rest.
                if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    float fraction = computeScrollFraction(list);
                    sendScrollEvent(getSection(SectionPagerAdapter.this),
                        CCIEventContextEnum.CCIEventContextEmbedKitArticleListView,
                        CCIEventActionEnum.CCIEventActionEmbedKitArticleListDragView, fraction);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        container.addView(list);
        pageViews.add(list);
        return list;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the list view itself.
        return view == object;
    }

    private void logArticleEvent(Article article, CCIEventActionEnum action, float fraction) {
        AnalyticsEventHelper.Companion.trackArticleEvent(
            CCIEventContextEnum.CCIEventContextEmbedKitArticleView,
            action,
            article,
            section,
            fraction,
            Collections.EMPTY_MAP,
            ((Activity) activityRef.get()).getBaseContext(),
            null
        );
    }

    public final float computeScrollFraction(ArticleListView listView) {
        // Last visible row divided by row count, in float. For example, with 20 rows and row 9
        // last visible, the fraction is 0.45. Float division by zero does not throw on an empty
        // list.
        return ((float)(((ArticleListView)listView).getLastVisiblePosition()))/((ArticleListView)listView).getCount();
    }

    /**
     * With scroll true, every live page scrolls to the manager's article index and redraws. With
     * scroll false, a page is skipped when the article's section equals the active section or when
     * the page is not the article's section, so at most the page showing the opened article in
     * another section moves.
     */
    public void refreshViews(boolean scroll, int sectionIndex) {
        ArticleListAdapter adapter;

        for (Object o: pageViews) {

            adapter = (ArticleListAdapter) ((ListView)o).getAdapter();

            if (!scroll) {
                CCIArticleManager manager = CCIArticleManager.INSTANCE;
                if (manager.getArticleSectionIndex() == manager.getSectionIndex()
                        || adapter.getSectionIndex() != manager.getArticleSectionIndex()) {
                    continue;
                }
            }
            ((ListView) o).smoothScrollToPosition(CCIArticleManager.INSTANCE.getArticleIndex());
            adapter.notifyDataSetChanged();
        }
        // Runs even when every page was skipped.
        this.selectArticle(sectionIndex);

    }
    public void notifyArticleChanged(Article article) {
        // indexOfArticle gives the index of the section holding the article; only a live page for
        // that section is redrawn, and nothing happens if that page is not attached.
        int sectionIndex = section.getSectionList().indexOfArticle(article.getArticleId());
        for (Object o : pageViews) {
            ArticleListAdapter adapter = (ArticleListAdapter) ((ListView) o).getAdapter();
            if (adapter.getSectionIndex() == sectionIndex) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    public final void selectArticle(final int sectionIndex) {
        // Keeps the selected article when it belongs to this section, otherwise picks the
        // section's first. For example, with a selected article in section 2, index 2 keeps it and
        // index 1 picks section 1's first article. An index of -1 or an empty section leaves the
        // selection unchanged.
        if (sectionIndex != -1 && section.getSectionList().getArticlesAt(sectionIndex).size() > 0) {

            Article article = ((section.getSectionList().indexOfArticle(section.getSelectedArticle().getArticleId())!=-1) &&
                    (section.getSectionList().indexOfArticle(section.getSelectedArticle().getArticleId())==sectionIndex)) ?
                    section.getSectionList().findArticle(section.getSelectedArticle().getArticleId()) : (Article) section.getSectionList().getArticlesAt(sectionIndex).get(0);
            section.setSelectedArticle(article);
        }
    }

    public void sendScrollEvent(Issue2 issue, CCIEventContextEnum event, CCIEventActionEnum action,
            float fraction) {

        // The event is labelled with the issue title and carries the scroll fraction.
        ArticleContext articleContext = AnalyticsEventHelper.Companion.toIssueInfo(issue);

        CCIEventWithInfoModel eventModel = new CCIEventWithInfoModel(
            event,
            action,
            issue.getIssueTitle(),
            (float) fraction,
            Collections.EMPTY_MAP,
            DeviceInfo2.getDeviceInfo((Context) activityRef.get()),
            articleContext
        );

        DownloadRegistry.track(eventModel);
    }

    private static final String getTag() {
        return TAG;
    }

    /**
     * Static accessors used by the anonymous listeners in instantiateItem to reach this adapter's
     * fields.
     */
    private static ArticleOpenListener getParentListener(SectionPagerAdapter $this) {
        return $this.parentListener;
    }

    private static Issue2 getSection(SectionPagerAdapter $this) {
        return $this.section;
    }
}
