package com.selsadex.admob

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.ads.AdSize
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdMobSingletonTest {

    private val failures = mutableListOf<Int>()
    private val ads = AdMobSingleton.getInstance().apply {
        setApplicationContext(ApplicationProvider.getApplicationContext<Application>())
        setAdConsumerListener(object : AdConsumerListener {
            override fun onAdLoaded() {}
            override fun onAdClosed() {}
            override fun onAdFailedToLoad(errorcode: Int) { failures += errorcode }
        })
    }

    private fun requests(): Int {
        shadowOf(Looper.getMainLooper()).idle()
        return failures.size
    }

    // Ads: a banner of the older screens is requested for its unit and hidden when the ad
    // server has no ad for it; the consumer hears the failure.
    @Test
    fun bannerWithoutFill() {
        val banner = ads.getBannerAdForPosition(AdSize(320, 50), "/bt/list")
        assertEquals("/bt/list", banner.adUnitId)
        assertEquals(1, requests())
        assertEquals(3, failures[0])
        assertEquals(View.GONE, banner.visibility)
    }

    // Interstitials: every n-th swipe up to the cap, a non-positive swipe count refused; the splash
    // ad waits the minutes its caller gives since the last one.
    @Test
    fun interstitialRules() {
        ads.resetSwipeCount()
        repeat(5) { ads.incrementSwipeCount("/bt/swipe", 2, 2) }
        assertEquals(2, requests())
        val refused = runCatching { ads.incrementSwipeCount("/bt/swipe", 0, 1) }.exceptionOrNull()
        assertEquals("The swipe count for showing an interstitial ad must be greater than zero", refused!!.message)

        ads.showSplashAdIfNeeded("/bt/splash", 30)
        Thread.sleep(5)
        ads.showSplashAdIfNeeded("/bt/splash", 30)
        assertEquals(3, requests())
        Thread.sleep(5)
        ads.showSplashAdIfNeeded("/bt/splash", 0)
        assertEquals(4, requests())
    }
}
