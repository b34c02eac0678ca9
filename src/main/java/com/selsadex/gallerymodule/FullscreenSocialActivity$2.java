/*
 * Click listener that, on each click, builds a SocialShare from its FullscreenSocialActivity, that
 * activity's photo field and its mViewPager.
 */
package com.selsadex.gallerymodule;

import android.view.View;

import com.selsadex.gallerymodule.share.SocialShare;

class FullscreenSocialActivity$2 implements View.OnClickListener {

    final FullscreenSocialActivity activity;

    FullscreenSocialActivity$2(FullscreenSocialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

	    // The instance is discarded, so any effect of the click comes from the SocialShare
	    // constructor.
	    new SocialShare(activity, activity.photo, activity.mViewPager);
    }
}
