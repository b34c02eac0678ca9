package com.selsadex.gallerymodule;

/**
 * Tagging interface for GalleryModule to call the host activity with required
 * fields from the currently visible photo
 *
 */
public interface TaggingCallback {

    /**
     * Tagging interface for GalleryModule to call the host activity when new
     * page reached
     *
     * @param pageName page name, For eg: "screen/(screenname)"
     * @param articleUrl article url
     * @param contentType content type
     * @param galleryIndex index of the photo in the gallery
     * @param author author
     * @param contentCategory content category
     */
    public void sendTagging(String pageName,
                            String articleUrl,
                            String contentType,
                            int galleryIndex,
                            String author,
                            String contentCategory);
}
