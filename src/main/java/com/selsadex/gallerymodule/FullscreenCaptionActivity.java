package com.selsadex.gallerymodule;

import android.os.Bundle;

/**
 * Fullscreen gallery opened by GalleryModule.loadFullscreenIntent for its mode.
 */
public class FullscreenCaptionActivity extends FullscreenGalleryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpGallery(true, false, false);
        btnClose.setOnClickListener(new FullscreenCaptionActivity$1(this));
    }
}
