package com.selsadex.gallerymodule;

import android.os.Bundle;

/**
 * Fullscreen gallery opened by GalleryModule.loadFullscreenIntent for its mode.
 */
public class FullscreenThumbnailActivity extends FullscreenGalleryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpGallery(false, true, false);
        btnClose.setOnClickListener(new FullscreenThumbnailActivity$2(this));
        hl.setOnItemClickListener(new FullscreenThumbnailActivity$1(this));
    }
}
