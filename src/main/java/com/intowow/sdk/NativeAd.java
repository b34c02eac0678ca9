package com.intowow.sdk;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The native ad's types named by the engine's NativeAdImpl (com/elderix): an ad image by URL and
 * size, the view that hosts the ad's media (its clicks are the media's own, so the ad's
 * interaction listeners skip it) and the full-screen mode handed to the media card.
 */
public class NativeAd {

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class MediaView extends RelativeLayout {
        public MediaView(Context context) {
            super(context);
        }
    }

    // no mode is named by the code in the tree
    public enum FullScreenMode {
    }
}
