/*
 * Click listener tied to one FullscreenCaptionThumbnailSocialActivity; any click on the view it is
 * attached to closes that activity by calling finish().
 */
package com.selsadex.gallerymodule;

import android.view.View;

class FullscreenCaptionThumbnailSocialActivity$2 implements View.OnClickListener {

    final FullscreenCaptionThumbnailSocialActivity activity;

    FullscreenCaptionThumbnailSocialActivity$2(FullscreenCaptionThumbnailSocialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

	    activity.finish();
    }
}
