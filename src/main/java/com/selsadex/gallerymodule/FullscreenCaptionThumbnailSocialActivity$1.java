/*
 * Item click listener for a FullscreenCaptionThumbnailSocialActivity. Clicking a list item
 * smoothly scrolls the activity's mViewPager to the page at the same index.
 */
package com.selsadex.gallerymodule;

import android.view.View;
import android.widget.AdapterView;

class FullscreenCaptionThumbnailSocialActivity$1 implements AdapterView.OnItemClickListener {

    final FullscreenCaptionThumbnailSocialActivity activity;

    FullscreenCaptionThumbnailSocialActivity$1(FullscreenCaptionThumbnailSocialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	    // The list position becomes the pager index unchanged. For example, clicking item 3 shows
	    // page 3, so both must list photos in one order.
	    activity.mViewPager.setCurrentItem(position, true);
    }
}
