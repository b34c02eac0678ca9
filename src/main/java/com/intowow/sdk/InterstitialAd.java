package com.intowow.sdk;

/**
 * The interstitial ad front; the engine's InterstitialAdWrapper and the ad screen tell its
 * listener of the ad.
 */
public class InterstitialAd {

    public interface __InterstitialAdListener {
        void onAdLoaded();
        void onError(AdError adError);
        void onAdImpression();
        void onAdClicked();
        void onAdDismissed();
    }
}
