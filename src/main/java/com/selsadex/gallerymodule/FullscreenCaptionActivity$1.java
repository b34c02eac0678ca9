/*
 * Click listener tied to one FullscreenCaptionActivity; any click on the view it is attached to
 * closes that activity by calling finish().
 */
package com.selsadex.gallerymodule;

import android.view.View;

class FullscreenCaptionActivity$1 implements View.OnClickListener {

    final FullscreenCaptionActivity activity;

    FullscreenCaptionActivity$1(FullscreenCaptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

	    activity.finish();
    }
}
