/*
 * Click listener that, on each click, builds a SocialShare from its
 * FullscreenCaptionThumbnailActivity, that activity's photo field and its mViewPager.
 */
package com.selsadex.gallerymodule;

import android.view.View;

import com.selsadex.gallerymodule.share.SocialShare;

class FullscreenCaptionThumbnailActivity$3 implements View.OnClickListener {

    final FullscreenCaptionThumbnailActivity activity;

    FullscreenCaptionThumbnailActivity$3(FullscreenCaptionThumbnailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

	    // The new SocialShare is discarded, so whatever a click does happens inside its
	    // constructor.
	    new SocialShare(activity, activity.photo, activity.mViewPager);
    }
}
