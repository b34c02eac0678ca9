package com.selsadex.gallerymodule;

import android.os.Bundle;

/**
 * Fullscreen gallery opened by GalleryModule.loadFullscreenIntent for its mode.
 */
public class FullscreenCaptionSocialActivity extends FullscreenGalleryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpGallery(true, false, true);
        btnClose.setOnClickListener(new FullscreenCaptionSocialActivity$1(this));
        btnShare.setOnClickListener(new FullscreenCaptionSocialActivity$2(this));
    }
}
