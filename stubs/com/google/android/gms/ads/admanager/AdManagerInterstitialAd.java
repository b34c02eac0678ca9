/*
 * Stand-in for Google Mobile Ads' AdManagerInterstitialAd (play-services-ads is not served). No ad
 * network is reachable, so load answers "no fill" (see MobileAds); the request it was given is kept
 * for inspection.
 */
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

public abstract class AdManagerInterstitialAd {
    private static AdManagerAdRequest lastRequest;

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback callback) {
        lastRequest = request;
        MobileAds.answerNoFill(() -> callback.onAdFailedToLoad(MobileAds.noFillError()));
    }

    public static AdManagerAdRequest getLastRequest() {
        return lastRequest;
    }

    public abstract FullScreenContentCallback getFullScreenContentCallback();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
