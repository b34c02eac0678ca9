package com.selsadex.gallerymodule;

import android.os.Bundle;

/**
 * Fullscreen gallery opened by GalleryModule.loadFullscreenIntent for its mode.
 */
public class FullscreenCaptionThumbnailSocialActivity extends FullscreenGalleryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpGallery(true, true, true);
        btnClose.setOnClickListener(new FullscreenCaptionThumbnailSocialActivity$2(this));
        hl.setOnItemClickListener(new FullscreenCaptionThumbnailSocialActivity$1(this));
        btnShare.setOnClickListener(new FullscreenCaptionThumbnailSocialActivity$3(this));
    }
}
