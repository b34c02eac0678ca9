/*
 * Click listener that, on each click, builds a SocialShare from its
 * FullscreenCaptionThumbnailSocialActivity, that activity's photo field and its mViewPager.
 */
package com.selsadex.gallerymodule;

import android.view.View;

import com.selsadex.gallerymodule.share.SocialShare;

class FullscreenCaptionThumbnailSocialActivity$3 implements View.OnClickListener {

    final FullscreenCaptionThumbnailSocialActivity activity;

    FullscreenCaptionThumbnailSocialActivity$3(FullscreenCaptionThumbnailSocialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

	    // The SocialShare is not kept, so all work for a click happens in its constructor.
	    new SocialShare(activity, activity.photo, activity.mViewPager);
    }
}
