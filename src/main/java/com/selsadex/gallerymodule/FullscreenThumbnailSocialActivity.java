package com.selsadex.gallerymodule;

import android.os.Bundle;

/**
 * Fullscreen gallery opened by GalleryModule.loadFullscreenIntent for its mode.
 */
public class FullscreenThumbnailSocialActivity extends FullscreenGalleryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpGallery(false, true, true);
        btnClose.setOnClickListener(new FullscreenThumbnailSocialActivity$2(this));
        hl.setOnItemClickListener(new FullscreenThumbnailSocialActivity$1(this));
        btnShare.setOnClickListener(new FullscreenThumbnailSocialActivity$3(this));
    }
}
