/*
 * Loads an Ad Manager interstitial as a splash ad, shows it full screen as soon as it arrives and
 * reports the outcome through a listener. Callers chain the setters to fill one shared request
 * builder and Prebid unit, then call begin(), which builds the request, so targeting set
 * afterwards is not sent. begin() starts a 3000 ms timeout, unless testDeeplink is set, then
 * either reports ERROR_TIME at once or loads the ad with this object as the load callback. A load,
 * failure or timeout each cancel the timer, and a skip, timeout or dismissal clears the listener.
 */
package com.selsadex.flutter_prebid_ads.splash

import android.app.Activity
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.welredor.android.Welredor
import com.welredor.android.ads.AdManagerAdRequestUtils
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import org.prebid.mobile.BannerAdUnit
import sg.com.selsadex.moduleads.interfaces.OnSplashAdsListener
import sg.com.selsadex.moduleads.util.AdsPref
import sg.com.selsadex.moduleads.util.AdsUtils

class SplashAdsView(
    private val activity: Activity,
    private val beta: Boolean,
    private val adFrequency: Int,
    private val splashEnabled: Boolean,
    private val testDeeplink: Boolean,
    private val adsPref: AdsPref = AdsPref(activity),
) : AdManagerInterstitialAdLoadCallback() {

    /**
     * Set to null after a skip, a timeout or a dismissal, so no further outcome reaches the old
     * listener.
     */
    private var listener: OnSplashAdsListener? = null
    private val adRequestBuilder = AdManagerAdRequest.Builder()
    private var interstitialAd: AdManagerInterstitialAd? = null
    private var prebidAdUnit: BannerAdUnit? = null
    /**
     * Stays empty until setAdUnitId is called, and begin() loads with whatever value is here.
     */
    private var adUnitId = ""
    private var timer: Timer? = null
    private val timeoutMillis: Long = 3000
    @Volatile
    private var timedOut = false

    /**
     * Cancelling the timer first stops the timeout task from reporting ERROR_TIME for an ad that
     * did arrive.
     */
    override fun onAdLoaded(adManagerInterstitialAd: AdManagerInterstitialAd) {
        timer?.cancel()
        if (timedOut) return
        val contentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // A shown ad reports twice: SUCCESS right after show() and ADS_CLOSED here on
                // dismissal.
                listener?.onAdLoaded(ADS_CLOSED)
                interstitialAd = null
                listener = null
            }
        }

        interstitialAd = adManagerInterstitialAd
        interstitialAd?.fullScreenContentCallback = contentCallback
        val calendar = Calendar.getInstance()
        // The time is stored only when an ad loads, so the frequency check in begin() counts from
        // the last loaded ad, not from the last attempt.
        adsPref.splashAdsLastRefreshTime = calendar.timeInMillis
        interstitialAd?.show(activity)
        listener?.onAdLoaded(SUCCESS)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        timer?.cancel()
        listener?.onAdFailedToLoad(error.code)
    }

    fun begin() {
        if (!testDeeplink) {
            timedOut = false
            timer = Timer()
            // The task runs once on the Timer's own background thread, not on the UI thread.
            timer?.schedule(StartTimerTask(this), timeoutMillis)
        }

        val adRequest = adRequestBuilder.build()
        val stamp = Calendar.getInstance().timeInMillis

        val lastTime = adsPref.splashAdsLastRefreshTime
        val shouldShowSplash = AdsUtils.shouldShowSplash(
            splashEnabled, beta, stamp, lastTime, adFrequency
        )

        // A skip reports the same ERROR_TIME code as a timeout, so the listener cannot tell the
        // two apart.
        if (!shouldShowSplash) {
            listener?.onAdFailedToLoad(ERROR_TIME)
            timer?.cancel()
            interstitialAd = null
            listener = null
        } else {
            // With a Prebid unit set, the load waits for the fetchDemand callback and reuses the
            // same request; fetchDemand returns Unit, so the elvis branch loads directly only when
            // prebidAdUnit is null.
            prebidAdUnit?.fetchDemand(adRequest) {
                AdManagerInterstitialAd.load(activity, adUnitId, adRequest, this)
            } ?: AdManagerInterstitialAd.load(activity, adUnitId, adRequest, this)
        }
    }

    fun setAdUnitId(adUnitId: String): SplashAdsView {
        this.adUnitId = adUnitId
        return this
    }

    /**
     * A null value adds no targeting, and setPlid treats null the same way.
     */
    fun setAdid(textAdid: String?): SplashAdsView {
        textAdid?.let {
            adRequestBuilder.addCustomTargeting("test_adid", textAdid)
        }
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun setCustomTargeting(key: String, value: Any): SplashAdsView {
        // Values that are neither a String nor a list of Strings are ignored
        try {
            when (value) {
                is String -> {
                    adRequestBuilder.addCustomTargeting(key, value)
                }
                is List<*> -> {
                    if (value.all { it is String }) {
                        adRequestBuilder.addCustomTargeting(key, value as List<String>)
                    }
                }
            }
        } catch (e: Exception) {
        }
        return this
    }

    /**
     * AdsUtils.getDfpPreview may return null, and then no dfp_preview key is added.
     */
    fun setDfpPreview(textPreview: String?, defaultDfpPreview: String): SplashAdsView {
        val dfpPreview = AdsUtils.getDfpPreview(textPreview, defaultDfpPreview, beta)
        dfpPreview?.let {
            adRequestBuilder.addCustomTargeting("dfp_preview", dfpPreview)
        }
        return this
    }

    fun setOnAdsListener(onAdsListener: OnSplashAdsListener): SplashAdsView {
        listener = onAdsListener
        return this
    }

    fun setWelredorTargeting(welredor: Welredor?): SplashAdsView {
        welredor?.let {
            AdManagerAdRequestUtils.addWelredorTargeting(adRequestBuilder, welredor)
        }
        return this
    }

    fun setPlid(textPlid: String?): SplashAdsView {
        textPlid?.let {
            adRequestBuilder.addCustomTargeting("test_plid", textPlid)
        }
        return this
    }

    fun setPrebidAdUnitId(prebidAdUnitId: String): SplashAdsView {
        // The unit is created with a 0x0 size, and real sizes come only from setSizes, which must
        // therefore run after this call.
        prebidAdUnit = BannerAdUnit(prebidAdUnitId, 0, 0)
        return this
    }

    /**
     * If no Prebid unit exists yet, the parsed sizes are dropped. For example, a 1x1 size is
     * skipped while a 320x480 size is added.
     */
    fun setSizes(size: List<String>): SplashAdsView {
        AdsUtils.parseAdSize(size).forEach {
            // 1x1 sizes are not passed to Prebid
            if (!(it.width == 1 && it.height == 1)) {
                prebidAdUnit?.addAdditionalSize(it.width, it.height)
            }
        }
        return this
    }

    /**
     * Timeout path: it does the same cleanup as a skip in begin().
     */
    private class StartTimerTask(val view: SplashAdsView) : TimerTask() {
        override fun run() {
            view.apply {
                timedOut = true
                listener?.onAdFailedToLoad(ERROR_TIME)
                timer?.cancel()
                interstitialAd = null
                listener = null
            }
        }
    }

    companion object {
        /**
         * These codes go to OnSplashAdsListener. ERROR_TIME, 999, covers both a timeout and a skip
         * by the frequency check.
         */
        const val SUCCESS = 0
        const val ADS_CLOSED = 1
        const val ERROR_TIME = 999
    }
}
