/*
 * Click listener tied to one FullscreenCaptionThumbnailActivity; any click on the view it is
 * attached to closes that activity through finish().
 */
package com.selsadex.gallerymodule;

import android.view.View;

class FullscreenCaptionThumbnailActivity$2 implements View.OnClickListener {

    final FullscreenCaptionThumbnailActivity activity;

    FullscreenCaptionThumbnailActivity$2(FullscreenCaptionThumbnailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

	    activity.finish();
    }
}
