/*
 * Click listener tied to one FullscreenSocialActivity; any click on the view it is attached to
 * closes that activity by calling finish().
 */
package com.selsadex.gallerymodule;

import android.view.View;

class FullscreenSocialActivity$1 implements View.OnClickListener {

    final FullscreenSocialActivity activity;

    FullscreenSocialActivity$1(FullscreenSocialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

	    activity.finish();
    }
}
