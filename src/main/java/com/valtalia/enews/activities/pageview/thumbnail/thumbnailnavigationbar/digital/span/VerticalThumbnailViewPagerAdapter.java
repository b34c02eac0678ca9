/*
 * Supplies one spread-row ThumbnailView per position of a PageSpan to the vertical pager. Views
 * are created lazily and cached in the SparseArray shared with the pager. getPageWidth may create
 * a view before instantiateItem adds it to the container. destroyItem recycles a view and evicts
 * it, so the next request builds a fresh one. A selection requested for a position not yet
 * instantiated is stored in pendingIndex and applied when that position is added.
 */
package com.valtalia.enews.activities.pageview.thumbnail.thumbnailnavigationbar.digital.span;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.valtalia.enews.activities.pageview.ThumbnailPageViewController;
import com.valtalia.enews.model.Page;
import com.valtalia.enews.model.PageSpan;

public class VerticalThumbnailViewPagerAdapter extends PagerAdapter {
    public final PageSpan pageSpan;
    public final SpanViewPager pager;
    public final SparseArray<Thumbnail> thumbnails;
    public final ThumbnailPageViewController controller;
    public final int navigationBarHeight;
    /**
     * -1 means no selection is waiting. It is reset to -1 as soon as the pending position is
     * instantiated.
     */
    public int pendingIndex = -1;

    public VerticalThumbnailViewPagerAdapter(PageSpan pageSpan, SpanViewPager pager, SparseArray<Thumbnail> thumbnails, int navigationBarHeight, ThumbnailPageViewController controller) {
        this.pageSpan = pageSpan;
        this.pager = pager;
        this.thumbnails = thumbnails;
        this.navigationBarHeight = navigationBarHeight;
        this.controller = controller;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ThumbnailView thumbnail = obtainThumbnail(position);
        container.addView(thumbnail);
        if(position == pendingIndex) {
            // Now that the thumbnail exists in the shared array, the pager's on(int) takes the
            // branch that selects it.
            pager.on(pendingIndex);
            pendingIndex = -1;
        }

        return thumbnail;
    }

    public final ThumbnailView obtainThumbnail(int position) {
        // Cached by span position. The view itself is built from the page's own index in the
        // issue.
        ThumbnailView thumbnail = (ThumbnailView) thumbnails.get(position);
        if(thumbnail != null) {
            return thumbnail;
        }

        Page page = pageSpan.getPage(position);
        thumbnail = ThumbnailView.digitalRow(pager, controller.getIssue(), page.getIndex(), false, controller);

        thumbnails.append(position, thumbnail);
        return thumbnail;
    }

    @Override
    public float getPageWidth(int position) {
        ThumbnailView thumbnail = obtainThumbnail(position);
        // The ratio is the thumbnail's height plus 8, over the bar height minus 10. With
        // bitmapHeight 100 and navigationBarHeight 110 it is 108/100 = 1.08. If the image was
        // never sized (height 0), it is 8/100 = 0.08.
        return ((float)(8 + thumbnail.getBitmapHeight())) / (navigationBarHeight - 10);
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object o) {
        ThumbnailView view = (ThumbnailView) o;
        collection.removeView(view);
        view.recycle();
        // Eviction means a later on(position) goes back through setPendingThumbnail until the view
        // is recreated.
        thumbnails.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return pageSpan.size();
    }

    public void setPendingThumbnail(int position) {
        pendingIndex = position;
    }
}
