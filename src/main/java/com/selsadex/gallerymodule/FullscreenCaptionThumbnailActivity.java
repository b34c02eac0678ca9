package com.selsadex.gallerymodule;

import android.os.Bundle;

/**
 * Fullscreen gallery opened by GalleryModule.loadFullscreenIntent for its mode.
 */
public class FullscreenCaptionThumbnailActivity extends FullscreenGalleryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpGallery(true, true, false);
        btnClose.setOnClickListener(new FullscreenCaptionThumbnailActivity$2(this));
        hl.setOnItemClickListener(new FullscreenCaptionThumbnailActivity$1(this));
        btnShare.setOnClickListener(new FullscreenCaptionThumbnailActivity$3(this));
    }
}
