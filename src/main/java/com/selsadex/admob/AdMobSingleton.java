/*
 * Keeps one shared instance that builds publisher banner views and loads interstitials with the
 * Google Mobile Ads classes, and passes load, close and failure events on to a single consumer
 * listener. setApplicationContext must be called before any method that builds an ad; otherwise
 * that method logs and calls System.exit(0). Swipe counting and splash timing decide when
 * showInterstitialAdIfNeeded runs, which loads a fresh interstitial and shows it once it has
 * loaded. The swipe count, the last splash time, the splash flag and the current interstitial are
 * all held on the one instance.
 */
package com.selsadex.admob;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.ps.bt.R;

import java.util.Date;

public class AdMobSingleton {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AdMobSingleton adMobSingleton = null;
    /**
     * Replaced by each showInterstitialAdIfNeeded call; displayInterstitial reads whichever ad is
     * stored here at that moment.
     */
    private PublisherInterstitialAd interstitial;
    /**
     * Epoch milliseconds of the last splash request; 0 means no splash time has been recorded yet.
     */
    private long lastTimeWhenSplashAdWasShown = 0;
    private final String TAG = getClass().getName();
    /**
     * Swipes counted since construction or the last resetSwipeCount.
     */
    private int mSwipeCount = 0;
    /**
     * Set by the one-argument showSplashAdIfNeeded and never cleared, so that overload shows at
     * most one splash per instance.
     */
    private boolean isSplashShown = false;

    private Context applicationContext = null;
    /**
     * One listener shared by every view and interstitial this class creates; while it is null,
     * events are not passed on.
     */
    private AdConsumerListener adConsumerListener;

    private AdMobSingleton() {
        mSwipeCount = 0;
    }

    public static AdMobSingleton getInstance() {

        if (adMobSingleton == null) {
            adMobSingleton = new AdMobSingleton();
        }
        return adMobSingleton;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * @param adSize     - It can standard ad sizes like BANNER, SMART_BANNER OR
     *                   new AdSize(500,150) for any custom size ad
     * @param adUnitId   dfp ad unit id
     * @return Returns PublisherAdView object. Add this View to your Activity
     * in which ad is to be shown
     */
    public PublisherAdView getBannerAdForPosition(AdSize adSize, String adUnitId) {

        // The view cannot be built without a context, so the whole process exits here.
        if (null == applicationContext) {
            Log.e(TAG, "Application context is not set ... Please set it using setApplicationContext");
            System.exit(0);
        }

        final PublisherAdView adView = new PublisherAdView(applicationContext);
        adView.setAdSizes(adSize);
        adView.setAdUnitId(adUnitId);

        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        builder.addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR);
        builder.addTestDevice("1F8C41B5FBFDDDC5995D984C85968252");
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        builder.addTestDevice("CF4BA91AB2FFC39CA7CDD1ADC0F55058");

        // Start loading the ad.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Set an AdListener.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The view becomes visible only after a successful load; on failure GONE removes
                // it from the layout, so no blank space is left.
                adView.setVisibility(View.VISIBLE);
                if (null != adConsumerListener) {
                    adConsumerListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
                if (null != adConsumerListener) {
                    adConsumerListener.onAdFailedToLoad(errorCode);
                }
            }
        });
        return adView;
    }

    /**
     * Same as getBannerAdForPosition, except the listener never changes visibility, so showing or
     * hiding the view is left to the caller.
     */
    public PublisherAdView getCustomSizeBannerAd(AdSize adSize, String adUnitId) {

        if (null == applicationContext) {
            Log.e(TAG, "Application context is not set ... Please set it using setApplicationContext");
            System.exit(0);
        }

        PublisherAdView adView = new PublisherAdView(applicationContext);
        adView.setAdSizes(adSize);
        adView.setAdUnitId(adUnitId);

        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        builder.addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR);
        builder.addTestDevice("1F8C41B5FBFDDDC5995D984C85968252");
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        builder.addTestDevice("CF4BA91AB2FFC39CA7CDD1ADC0F55058");

        // Start loading the ad.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Set an AdListener.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (null != adConsumerListener) {
                    adConsumerListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (null != adConsumerListener) {
                    adConsumerListener.onAdFailedToLoad(errorCode);
                }
            }
        });
        return adView;
    }

    /**
     * Takes several sizes as varargs and leaves the choice among them to the ad server; visibility
     * follows the load result.
     */
    public PublisherAdView getMultipleSizes(String adUnitId, AdSize... sizes) {
        if (null == applicationContext) {
            Log.e(TAG, "Application context is not set ... Please set it using setApplicationContext");
            System.exit(0);
        }

        final PublisherAdView adView = new PublisherAdView(applicationContext);
        adView.setAdSizes(sizes);
        adView.setAdUnitId(adUnitId);

        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        builder.addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR);
        builder.addTestDevice("1F8C41B5FBFDDDC5995D984C85968252");
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        builder.addTestDevice("CF4BA91AB2FFC39CA7CDD1ADC0F55058");
        // Hidden until a load succeeds, so the view takes no layout space while the request is
        // pending.
        adView.setVisibility(View.GONE);

        // Start loading the ad.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Set an AdListener.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                if (null != adConsumerListener) {
                    adConsumerListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);

                if (null != adConsumerListener) {
                    adConsumerListener.onAdFailedToLoad(errorCode);
                }
            }
        });
        return adView;
    }

    /**
     * Throws when showInterstitialAtCount is 0 or less; the message comes from the context's
     * resources, so the context must already be set.
     */
    public void incrementSwipeCount(String adUnitId, int showInterstitialAtCount, int numberOfTimesAdWillBeShown) throws Exception {

        if (showInterstitialAtCount <= 0) {
            throw new Exception(getApplicationContext().getString(R.string.invalid_count_for_showing_interstial_ad));
        }
        mSwipeCount++;
        // Example: with showInterstitialAtCount 3 and numberOfTimesAdWillBeShown 2, swipes 3 and 6
        // trigger an ad, and swipe 9 does not because 9 > 6. A zero or negative limit never
        // triggers.
        if (mSwipeCount % showInterstitialAtCount == 0 && mSwipeCount <= (showInterstitialAtCount * numberOfTimesAdWillBeShown) && numberOfTimesAdWillBeShown != 0) {
            showInterstitialAdIfNeeded(adUnitId);
        }
    }

    /**
     * Restarts the cycle, so the per-cycle limit on ads applies again.
     */
    public void resetSwipeCount() {
        mSwipeCount = 0;
    }

    /**
     * Shows an interstitial if the given minutes have passed since the last splash request.
     */
    public void showSplashAdIfNeeded(String adUnitId, int minutes) {
        Date date = new Date();
        lastTimeWhenSplashAdWasShown = getLastTimeWhenSplashAdWasShown();

        // With no earlier time the difference becomes 0, which forces the else branch, so the
        // first call always requests an ad.
        if (lastTimeWhenSplashAdWasShown == 0) {
            lastTimeWhenSplashAdWasShown = date.getTime();
        }

        long diff = date.getTime() - lastTimeWhenSplashAdWasShown;
        // Integer division rounds down, so 4 minutes 59 seconds counts as 4. Example: minutes 5
        // and last splash 3 minutes ago gives only a log; 7 minutes ago requests an ad.
        long diffMinutes = diff / (60 * 1000);
        if (diffMinutes < minutes && diff != 0) {

            Log.d("AdMobModule", "Splash Ad will be shown after " + minutes + " minutes since last shown");
        } else {
            showInterstitialAdIfNeeded(adUnitId);
            // The time recorded is when the load was requested, not when or whether the ad was
            // displayed.
            setLastTimeWhenSplashAdWasShown(new Date().getTime());
        }
    }

    public void showSplashAdIfNeeded(String adUnitId) {
        if (isSplashShown) {
            return;
        }
        // Recording the time here makes a later timed showSplashAdIfNeeded call wait its full
        // interval from now.
        setLastTimeWhenSplashAdWasShown(new Date().getTime());
        showInterstitialAdIfNeeded(adUnitId);
        isSplashShown = true;
    }

    public void showInterstitialAdIfNeeded(String adUnitId) {
        if (null == applicationContext) {
            Log.e(TAG, "Application context is not set ... Please set it using setApplicationContext");
            System.exit(0);
        }

        // Each call makes a new interstitial and drops the reference to the previous one.
        interstitial = new PublisherInterstitialAd(applicationContext);
        interstitial.setAdUnitId(adUnitId);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (null != adConsumerListener) {
                    adConsumerListener.onAdLoaded();
                }
                // The ad is shown as soon as it loads, after the consumer has been told it loaded.
                displayInterstitial();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (null != adConsumerListener) {
                    adConsumerListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (null != adConsumerListener) {
                    adConsumerListener.onAdFailedToLoad(errorCode);
                }

            }
        });
    }

    /**
     * Reads the field rather than the ad that fired the event, so if a newer call has already
     * replaced it with an ad that has not loaded, the toast is shown instead.
     */
    private void displayInterstitial() {

        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            Toast.makeText(applicationContext, R.string.ad_did_not_load, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops events from being passed on.
     */
    public void setAdConsumerListener(AdConsumerListener adConsumerListener) {
        this.adConsumerListener = adConsumerListener;
    }

    private long getLastTimeWhenSplashAdWasShown() {
        return lastTimeWhenSplashAdWasShown;
    }

    private void setLastTimeWhenSplashAdWasShown(long currentTime) {
        this.lastTimeWhenSplashAdWasShown = currentTime;
    }
}
