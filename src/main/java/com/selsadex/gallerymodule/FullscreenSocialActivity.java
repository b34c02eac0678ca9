package com.selsadex.gallerymodule;

import android.os.Bundle;

/**
 * Fullscreen gallery opened by GalleryModule.loadFullscreenIntent for its mode.
 */
public class FullscreenSocialActivity extends FullscreenGalleryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpGallery(false, false, true);
        btnClose.setOnClickListener(new FullscreenSocialActivity$1(this));
        btnShare.setOnClickListener(new FullscreenSocialActivity$2(this));
    }
}
