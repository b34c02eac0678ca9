package com.selsadex.admob;

/**
 * Callbacks forwarded from every ad that AdMobSingleton creates.
 */
public interface AdConsumerListener {

    // Called when an ad is received.
    void onAdLoaded();

    // Called when an ad is dismissed and about to return to the appliaction
    void onAdClosed();

    // Called when an ad fails to load.
    void onAdFailedToLoad(int errorcode);
}
