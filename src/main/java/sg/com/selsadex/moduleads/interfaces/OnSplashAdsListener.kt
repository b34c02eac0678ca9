package sg.com.selsadex.moduleads.interfaces

/**
 * Outcome of a splash ad: onAdLoaded gets SplashAdsView.SUCCESS when the ad is shown and
 * ADS_CLOSED when it is dismissed; onAdFailedToLoad gets the ad error code, or ERROR_TIME when the
 * splash is skipped or timed out.
 */
interface OnSplashAdsListener {
    fun onAdLoaded(i: Int)
    fun onAdFailedToLoad(i: Int)
}
