/*
 * Stand-in for Google Mobile Ads' MobileAds (play-services-ads is not served). No ad network can be
 * reached from this build: initialize only records that the SDK was started, and every ad request
 * (AdManagerAdView.loadAd, AdManagerInterstitialAd.load) answers "no fill" on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    private static boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Answers an ad request the way a network without ads does. */
    public static void answerNoFill(Runnable onNoFill) {
        new Handler(Looper.getMainLooper()).post(onNoFill);
    }

    public static LoadAdError noFillError() {
        return new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
