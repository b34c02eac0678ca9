/*
 * Click listener that, on each click, builds a SocialShare from its
 * FullscreenThumbnailSocialActivity, that activity's photo field and its mViewPager.
 */
package com.selsadex.gallerymodule;

import android.view.View;

import com.selsadex.gallerymodule.share.SocialShare;

class FullscreenThumbnailSocialActivity$3 implements View.OnClickListener {

    final FullscreenThumbnailSocialActivity activity;

    FullscreenThumbnailSocialActivity$3(FullscreenThumbnailSocialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

	    // The new SocialShare is not stored, so all work for a click runs in its constructor.
	    new SocialShare(activity, activity.photo, activity.mViewPager);
    }
}
