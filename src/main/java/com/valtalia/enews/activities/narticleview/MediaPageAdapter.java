/*
 * Supplies a ViewPager with one ArticlePageView per media item of an article. Through PagePosition
 * each view learns its place in the list, and it also receives the controller and host callbacks.
 * instantiateItem creates views and tracks them in holders by position, and destroyItem removes
 * them. The activity is held through a weak reference, and it is also used to hide the article
 * layout from accessibility while a media page takes focus.
 */
package com.valtalia.enews.activities.narticleview;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.List;

import app.article.Article2;
import com.valtalia.enews.activities.narticleview.mediafullscreen.ArticleViewComponentContainer;
import res.IdRes;
import app.pager.PageAdapter;

/**
 * ViewPager adapter showing the media items of an article
 */
public class MediaPageAdapter extends PageAdapter {

    /**
     * Gives the position information of a page inside the slider
     * Allow any component to know if it s in the first slide, second one, only slide, etc
     */
    public class PagePosition {
        public boolean hasPrevious;
        public boolean hasNext;
        public boolean hasMultiplePages;

        /**
         * With 3 items, position 0 has a next item but no previous one, and position 2 has a
         * previous item but no next one. A single item has neither and is not marked as multiple.
         */
        public PagePosition(List<Article2> pages, int position) {
            setHasMultiplePages(pages.size() > 1);
            setHasPrevious(position != 0);
            setHasNext(position != pages.size() - 1);
        }

        public boolean hasPrevious() {
            return hasPrevious;
        }

        public boolean hasNext() {
            return hasNext;
        }

        public boolean hasMultiplePages() {
            return hasMultiplePages;
        }

        public void setHasPrevious(boolean hasPrevious) {
            this.hasPrevious = hasPrevious;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public void setHasMultiplePages(boolean hasMultiplePages) {
            this.hasMultiplePages = hasMultiplePages;
        }
    }

    public class PageItemHolder {
        public ArticlePageView view;

        public void setView(ArticlePageView view) {
            this.view = view;
        }
    }

    /**
     * Views currently instantiated, keyed by position.
     */
    public SparseArray<PageItemHolder> holders = new SparseArray<>();
    public WeakReference contextRef;
    public String documentPath;
    /**
     * ArticlePagerAdapter passes the article's page index here.
     */
    public int viewType;
    public ArticlePageHost host;
    public ArticleViewComponentContainer controller;
    public List<Article2> pages;

    public MediaPageAdapter(
            WeakReference contextRef,
            String documentPath,
            ArticleViewComponentContainer controller,
            List<Article2> pages,
            final int viewType,
            final ArticlePageHost host) {
        this.contextRef = contextRef;
        this.documentPath = documentPath;
        this.controller = controller;
        this.pages = pages;
        this.viewType = viewType;
        this.host = host;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only views this adapter tracks are removed.
        PageItemHolder holder = holders.get(position);
        if (holder != null) {
            container.removeView((ArticlePageView) object);
            holders.remove(position);
        }
    }

    public final void setupAccessibility(ArticlePageView view) {
        // When the activity has the article layout, that layout and its descendants are hidden
        // from accessibility, and the new media view becomes focusable and takes focus, so screen
        // readers move to the media.
        if (contextRef != null && ((Activity) contextRef.get()).findViewById(IdRes.article_linear_layout) != null) {
            ((Activity) contextRef.get()).findViewById(IdRes.article_linear_layout).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PagePosition pagePosition = new PagePosition(pages, position);
        // The pager container is made to fill its parent on each instantiation.
        container.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        ArticlePageView rootItemView = new ArticlePageView(
                (Context) contextRef.get(),
                documentPath,
                viewType,
                pages.get(position),
                controller,
                host,
                pagePosition);
        setupAccessibility(rootItemView);
        container.addView(rootItemView);
        PageItemHolder holder = new PageItemHolder();
        holder.setView(rootItemView);
        holders.put(position, holder);
        return rootItemView;
    }
}
