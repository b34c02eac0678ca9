/*
 * Item click listener for a FullscreenCaptionThumbnailActivity. Clicking a list item smoothly
 * scrolls the activity's mViewPager to the page at the same index.
 */
package com.selsadex.gallerymodule;

import android.view.View;
import android.widget.AdapterView;

class FullscreenCaptionThumbnailActivity$1 implements AdapterView.OnItemClickListener {

    final FullscreenCaptionThumbnailActivity activity;

    FullscreenCaptionThumbnailActivity$1(FullscreenCaptionThumbnailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	    // The list position is used directly as the page index, so the list and the pager must
	    // keep the same order and count.
	    activity.mViewPager.setCurrentItem(position, true);
    }
}
