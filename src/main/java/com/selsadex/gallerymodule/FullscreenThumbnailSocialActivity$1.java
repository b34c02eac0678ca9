/*
 * Item click listener for a FullscreenThumbnailSocialActivity. Clicking a list item smoothly
 * scrolls the activity's mViewPager to the page at the same index.
 */
package com.selsadex.gallerymodule;

import android.view.View;
import android.widget.AdapterView;

class FullscreenThumbnailSocialActivity$1 implements AdapterView.OnItemClickListener {

    final FullscreenThumbnailSocialActivity activity;

    FullscreenThumbnailSocialActivity$1(FullscreenThumbnailSocialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	    // The list position becomes the page index directly. For example, item 0 shows the first
	    // page, so both views must share one ordering.
	    activity.mViewPager.setCurrentItem(position, true);
    }
}
