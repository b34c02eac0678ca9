/*
 * Click listener tied to one FullscreenThumbnailSocialActivity; any click on the view it is
 * attached to closes that activity through finish().
 */
package com.selsadex.gallerymodule;

import android.view.View;

class FullscreenThumbnailSocialActivity$2 implements View.OnClickListener {

    final FullscreenThumbnailSocialActivity activity;

    FullscreenThumbnailSocialActivity$2(FullscreenThumbnailSocialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

	    activity.finish();
    }
}
