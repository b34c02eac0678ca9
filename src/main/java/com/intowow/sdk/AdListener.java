package com.intowow.sdk;

/**
 * What the lists hear of their display ad.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onAdMute(Ad ad);

    void onAdUnmute(Ad ad);

    void onVideoStart(Ad ad);

    void onVideoProgress(Ad ad, int position, int duration);

    void onVideoEnd(Ad ad);

    void onAdImpression(Ad ad);
}
