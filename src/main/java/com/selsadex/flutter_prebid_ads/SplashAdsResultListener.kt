/*
 * Passes splash-ad callbacks to one pending Flutter result. Status 1 answers success and a load
 * failure answers an error carrying the code. Any other status sends no reply.
 */
package com.selsadex.flutter_prebid_ads

import io.flutter.plugin.common.MethodChannel
import sg.com.selsadex.moduleads.interfaces.OnSplashAdsListener

class SplashAdsResultListener(private val result: MethodChannel.Result) :
    OnSplashAdsListener {

    override fun onAdLoaded(i: Int) {
        // Status 1 means the splash ad was dismissed
        if (i == 1){
            result.success("Ad Dismissed")
        }
    }

    override fun onAdFailedToLoad(i: Int) {
        result.error("Ad Load Failed", "Error code: $i", null)
    }

}
