package com.selsadex.gallerymodule;

/**
 * Main Callback interface for notifying the host activity when a video is
 * tapped
 *
 */
public interface VideoCallback {

    /**
     * Called with the tapped video's uri and type; the host decides how to play it.
     */
    public void userTapOnVideo(String uri, GalleryModule.VIDEO_TYPES videoType);
}
