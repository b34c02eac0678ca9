/*
 * Click listener tied to one FullscreenCaptionSocialActivity; any click on the view it is attached
 * to closes that activity by calling finish().
 */
package com.selsadex.gallerymodule;

import android.view.View;

class FullscreenCaptionSocialActivity$1 implements View.OnClickListener {

    final FullscreenCaptionSocialActivity activity;

    FullscreenCaptionSocialActivity$1(FullscreenCaptionSocialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

	    activity.finish();
    }
}
