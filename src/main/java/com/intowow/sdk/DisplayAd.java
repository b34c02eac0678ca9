/*
 * Wraps one engine ad object for a placement and forwards each public call to it. setAdListener
 * adapts the caller's AdListener into the engine's __AdListener, adding this wrapper as the ad
 * argument of every event, and loadAd passes the fixed LOAD_TIMEOUT.
 */
package com.intowow.sdk;

import android.content.Context;
import android.view.View;

import com.elderix.sdk.DisplayAd2;

/**
 * The in-list display ad of a placement, over the engine's DisplayAd2 (com/elderix): a load asks
 * the engine's request manager for a ready campaign of the placement's group, waiting up to
 * LOAD_TIMEOUT ms for one; the listener hears of it with this ad.
 */
public class DisplayAd implements Ad {
    /**
     * Milliseconds given to every loadAd call; callers cannot change it.
     */
    static final long LOAD_TIMEOUT = 10000L;

    private final DisplayAd2 engine;

    public DisplayAd(Context context, String placementId) {
        // The third engine argument is always null here.
        engine = new DisplayAd2(context, placementId, null);
    }

    public void setAutoplay(boolean autoplay) {
        engine.setAutoplay(autoplay);
    }

    public void setAdListener(final AdListener listener) {
        // A null listener is passed on as null, so the engine gets no adapter rather than one with
        // nothing to call.
        engine.setAdListener(listener == null ? null : new __AdListener() {
            @Override
            public void onError(AdError adError) {
                // DisplayAd.this, not the anonymous adapter, is handed on, so listeners can
                // compare the ad with the object they created.
                listener.onError(DisplayAd.this, adError);
            }

            @Override
            public void onAdLoaded() {
                listener.onAdLoaded(DisplayAd.this);
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked(DisplayAd.this);
            }

            @Override
            public void onAdMute() {
                listener.onAdMute(DisplayAd.this);
            }

            @Override
            public void onAdUnmute() {
                listener.onAdUnmute(DisplayAd.this);
            }

            @Override
            public void onVideoStart() {
                listener.onVideoStart(DisplayAd.this);
            }

            @Override
            public void onVideoProgress(int position, int duration) {
                listener.onVideoProgress(DisplayAd.this, position, duration);
            }

            @Override
            public void onVideoEnd() {
                listener.onVideoEnd(DisplayAd.this);
            }

            @Override
            public void onAdImpression() {
                listener.onAdImpression(DisplayAd.this);
            }
        });
    }

    public void loadAd() {
        engine.loadAd(LOAD_TIMEOUT);
    }

    public View getView() {
        return engine.getView();
    }

    public void play() {
        engine.play();
    }

    public void stop() {
        engine.stop();
    }

    public void destroy() {
        engine.destroy();
    }
}
