package com.intowow.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The in-list display ad of a placement. Its engine (com/elderix, DisplayAd2) is not in the build
 * yet: until it is, a load ends in error 104, "SDK Init Not Ready", as the engine reports before it
 * has started, and there is no view to show.
 */
public class DisplayAd implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean autoplay;

    public DisplayAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(DisplayAd.this, new AdError(104, String.format("Request AD(%s), SDK Init Not Ready Error", placementId)));
                }
            }
        });
    }

    public View getView() {
        return null;
    }

    public void play() {
    }

    public void stop() {
    }

    public void destroy() {
        listener = null;
    }
}
