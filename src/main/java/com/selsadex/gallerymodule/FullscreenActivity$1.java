/*
 * Click listener tied to one FullscreenActivity; any click on the view it is attached to closes
 * that activity through finish().
 */
package com.selsadex.gallerymodule;

import android.view.View;

class FullscreenActivity$1 implements View.OnClickListener {

    final FullscreenActivity activity;

    FullscreenActivity$1(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

	    activity.finish();
    }
}
