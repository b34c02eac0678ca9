/*
 * Stand-in for the older Google Mobile Ads' Ad Manager interstitial (doubleclick; play-services-ads
 * is not served). No ad network is reachable: a load answers "no fill" to the listener on the
 * main thread, so the ad is never loaded and never shows.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;

public class PublisherInterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        MobileAds.answerNoFill(() -> {
            if (adListener != null) adListener.onAdFailedToLoad(MobileAds.noFillError());
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
