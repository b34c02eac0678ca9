package com.intowow.sdk;

/**
 * What the engine's DisplayAd2 tells of its ad; DisplayAd hands each call on to its AdListener
 * with itself as the ad.
 */
public interface __AdListener {
    void onError(AdError adError);

    void onAdLoaded();

    void onAdClicked();

    void onAdMute();

    void onAdUnmute();

    void onVideoStart();

    void onVideoProgress(int position, int duration);

    void onVideoEnd();

    void onAdImpression();
}
