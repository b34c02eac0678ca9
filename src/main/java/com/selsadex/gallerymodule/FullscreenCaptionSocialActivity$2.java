/*
 * Click listener that, on each click, builds a SocialShare from its
 * FullscreenCaptionSocialActivity, that activity's photo field and its mViewPager.
 */
package com.selsadex.gallerymodule;

import android.view.View;

import com.selsadex.gallerymodule.share.SocialShare;

class FullscreenCaptionSocialActivity$2 implements View.OnClickListener {

    final FullscreenCaptionSocialActivity activity;

    FullscreenCaptionSocialActivity$2(FullscreenCaptionSocialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

	    // The new SocialShare is not stored, so any effect of a click comes from its constructor.
	    new SocialShare(activity, activity.photo, activity.mViewPager);
    }
}
