/*
 * Click listener tied to one FullscreenThumbnailActivity; any click on the view it is attached to
 * closes that activity through finish().
 */
package com.selsadex.gallerymodule;

import android.view.View;

class FullscreenThumbnailActivity$2 implements View.OnClickListener {

    final FullscreenThumbnailActivity activity;

    FullscreenThumbnailActivity$2(FullscreenThumbnailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

	    activity.finish();
    }
}
