package com.selsadex.gallerymodule;

import android.app.Activity;

/**
 * Implemented by the host app; the module only forwards share requests to it when one is
 * registered.
 */
public interface SocialShareCallback {

    /**
     * Notification interface to send the shared image Uri, article url and
     * article title/description.
     *
     */
    public void userShareContent(Activity context,
                                 String imageUri,
                                 String articleUrl,
                                 String articleTitle,
                                 String articleDescription);
}
