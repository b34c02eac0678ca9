package com.selsadex.gallerymodule;

import android.os.Bundle;

/**
 * Fullscreen gallery opened by GalleryModule.loadFullscreenIntent for its mode.
 */
public class FullscreenActivity extends FullscreenGalleryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpGallery(false, false, false);
        btnClose.setOnClickListener(new FullscreenActivity$1(this));
    }
}
