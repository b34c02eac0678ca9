/*
 * Shows the thumbnails of one page span as a vertically paging strip and tracks which of them is
 * selected. The pager and its adapter share the thumbnails SparseArray: the adapter fills it by
 * position, and this class reads it to switch selection on or off. If on(int) targets a position
 * with no view yet, the index is handed to the adapter, which selects it once the view is
 * instantiated. Clicks and image-ready events from the thumbnails are forwarded to the navigation
 * bar.
 */
package com.valtalia.enews.activities.pageview.thumbnail.thumbnailnavigationbar.digital.span;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.valtalia.enews.activities.pageview.ThumbnailPageViewController;
import com.valtalia.enews.activities.pageview.thirdparty.verticalviewpager.VerticalViewPager;
import com.valtalia.enews.activities.pageview.thumbnail.thumbnailnavigationbar.ThumbnailViewContainer;
import com.valtalia.enews.activities.pageview.thumbnail.thumbnailnavigationbar.digital.DigitalThumbnailNavigationBarView;
import com.valtalia.enews.model.PageSpan;

@SuppressLint("ViewConstructor")
public class SpanViewPager extends VerticalViewPager implements ThumbnailSpan, ThumbnailViewContainer {

    public final DigitalThumbnailNavigationBarView navigationBar;

    /**
     * Keys are positions within the span, not page indexes. Only thumbnails the adapter has
     * created and not yet destroyed are present.
     */
    public final SparseArray<Thumbnail> thumbnails = new SparseArray<>(6);

    /**
     * Position of the selected thumbnail. It stays 0 unless the constructor gets select set to
     * true or on(int) finds a live thumbnail.
     */
    public int selectedIndex;

    public SpanViewPager(Context context,
                         int navigationHeight,
                         PageSpan pageSpan,
                         DigitalThumbnailNavigationBarView navigationBar,
                         ThumbnailPageViewController controller,
                         int selectedIndex,
                         boolean select) {
        super(context);
        this.navigationBar = navigationBar;
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

        // Keeps one thumbnail on each side of the current one alive. Thumbnails further away are
        // destroyed and recycled by the adapter.
        setOffscreenPageLimit(1);

        VerticalThumbnailViewPagerAdapter adapter = new VerticalThumbnailViewPagerAdapter(pageSpan, this, thumbnails, navigationBar.getNavigationBarHeight(), controller);
        setAdapter(adapter);

        invalidate();
        requestLayout();

        if(select) {
            this.selectedIndex = selectedIndex;
            on();
        }
    }

    @Override
    public void off() {
        // Only the thumbnail at selectedIndex is switched off. If that view was already destroyed,
        // the lookup returns null and nothing happens.
        Thumbnail selected = thumbnails.get(selectedIndex);
        if(selected != null) selected.off();
    }

    @Override
    public void on() {
        on(selectedIndex);
    }

    @Override
    public void onThumbnailClicked(int pageIndex) {
        navigationBar.onThumbnailClicked(pageIndex);
    }

    @Override
    public void onThumbnailImageSet() {
        navigationBar.onThumbnailImageSet();
    }

    @Override
    public void on(int index) {
        // selectedIndex changes only when the thumbnail exists. For a pending one it keeps its old
        // value until the adapter calls back into this method.
        Thumbnail thumbnail = thumbnails.get(index);
        if(thumbnail != null) {
            thumbnail.on();
            selectedIndex = index;
        } else {
            // Not instantiated yet; the adapter selects it once it is created
            ((VerticalThumbnailViewPagerAdapter) getAdapter()).setPendingThumbnail(index);
        }
    }

    @Override
    public void recycle() {
        for(int i = 0; i < thumbnails.size(); i++) {
            thumbnails.valueAt(i).recycle();
        }

        // Reset so that a later on() targets the first position.
        selectedIndex = 0;
    }

    @Override
    public void scrollTo(int position) {
        // Scrolls to the span position with animation.
        setCurrentItem(position, true);
    }
}
