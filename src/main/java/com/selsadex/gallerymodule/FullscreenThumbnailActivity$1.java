/*
 * Item click listener for a FullscreenThumbnailActivity. Clicking a list item smoothly scrolls the
 * activity's mViewPager to the page at the same index.
 */
package com.selsadex.gallerymodule;

import android.view.View;
import android.widget.AdapterView;

class FullscreenThumbnailActivity$1 implements AdapterView.OnItemClickListener {

    final FullscreenThumbnailActivity activity;

    FullscreenThumbnailActivity$1(FullscreenThumbnailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	    // The position is passed through unchanged, so the list and the pager must hold the same
	    // photos in the same order.
	    activity.mViewPager.setCurrentItem(position, true);
    }
}
