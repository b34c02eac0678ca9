/*
 * Robolectric tests of the `com.selsadex.ads` method channel and the `com.selsadex/ads/banner`
 * platform view on a real FlutterEngine, with no mock server. Calls whose answer arrives
 * asynchronously go through `callAndWait`, which pumps the main looper until a reply comes. Calls
 * that answer before returning use the shared `call` helper. Prebid settings are read back from
 * PrebidMobile, and splash ad requests from AdManagerInterstitialAd's last request. One-shot query
 * parameters set on the channel are checked across two consecutive splash loads.
 */
package com.selsadex.ads

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.flutter.engine.FlutterEngineManager
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.StandardMessageCodec
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.prebid.mobile.PrebidMobile
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SphAdsPluginTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val engine = FlutterEngineManager.getOrCreateEngine(app)
    private val dart = engine.dartExecutor.dartMessenger()

    @After
    fun clearEngine() = FlutterEngineCache.getInstance().clear()

    /**
     * Unlike `call`, this helper keeps idling the main looper until the reply replaces NO_REPLY or
     * 5 seconds pass; errors are reduced to their code.
     */
    private fun callAndWait(method: String, arguments: Any?): Any? {
        var reply: Any? = NO_REPLY
        io.flutter.plugin.common.MethodChannel(dart, CHANNEL).invokeMethod(method, arguments, object : io.flutter.plugin.common.MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = errorCode }
            override fun notImplemented() { reply = "notImplemented" }
        })
        idleUntil { reply != NO_REPLY }
        return reply
    }

    // On `com.selsadex.ads` the Dart side reads the advertising id, sets up Prebid and asks
    // for a splash ad with Prebid; the splash request carries the custom tags and the one-shot
    // query parameters, and without an ad the call answers false.
    @Test
    fun prebidSetupAndSplashAd() {
        // No Play services under Robolectric: the advertising id is empty, not an error.
        assertEquals("", callAndWait("getAdvertisingId", null))
        assertNull(dart.call(CHANNEL, "initializePrebid", mapOf("serverURL" to " https://pbs.invalid/openrtb2 ", "serverAccountId" to "acc-1", "timeoutMillis" to 1500.9)))
        assertEquals("https://pbs.invalid/openrtb2", PrebidMobile.getPrebidServerHost().hostUrl)
        assertEquals("acc-1", PrebidMobile.getPrebidServerAccountId())
        assertEquals(1500, PrebidMobile.getTimeoutMillis())
        // Only dfp_preview appears in the splash targeting later, and "other" does not.
        assertNull(dart.call(CHANNEL, "setAdQueryParameters", mapOf("dfp_preview" to "p1", "other" to "x")))

        // Without an Activity no splash can show.
        val splash = mapOf(
            "adUnitId" to "/1/bt/splash", "customTags" to mapOf("pos" to 1, "kw" to listOf("a", 2)),
            "shouldRequestPrebid" to true, "prebidPlacementId" to "pl-1",
            "prebidSizes" to listOf(mapOf("width" to 320, "height" to 480), mapOf("width" to 0, "height" to 50)),
        )
        // With no Activity attached, the answer is false at once, so the synchronous `call` is
        // enough.
        assertEquals(false, dart.call(CHANNEL, "loadSplashAd", splash))

        engine.attachToActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
        // With an Activity attached, the load runs and answers false once no ad arrives.
        assertEquals(false, callAndWait("loadSplashAd", splash))
        val targeting = AdManagerInterstitialAd.getLastRequest().customTargeting
        assertEquals("1", targeting.getString("pos"))
        assertEquals(arrayListOf("a", "2"), targeting.getStringArrayList("kw"))
        assertEquals("p1", targeting.getString("dfp_preview"))
        assertEquals(null, targeting.getString("other"))

        // The query parameters served one request only.
        callAndWait("loadSplashAd", mapOf("adUnitId" to "/1/bt/splash"))
        // The second load lacks dfp_preview, so the query parameters applied to one request only.
        assertEquals(null, AdManagerInterstitialAd.getLastRequest().customTargeting.getString("dfp_preview"))
    }

    @Test
    fun invalidArgumentsAreRefused() {
        // A non-HTTP scheme is refused, and so is a missing serverAccountId on the next line.
        assertEquals("INVALID_ARGUMENTS", dart.call(CHANNEL, "initializePrebid", mapOf("serverURL" to "ftp://x", "serverAccountId" to "a")))
        assertEquals("INVALID_ARGUMENTS", dart.call(CHANNEL, "initializePrebid", mapOf("serverURL" to "https://x.invalid")))
        // A blank adUnitId counts as missing.
        assertEquals("INVALID_ARGUMENTS", dart.call(CHANNEL, "loadSplashAd", mapOf("adUnitId" to " ")))
        assertEquals(
            "INVALID_ARGUMENTS",
            dart.call(CHANNEL, "loadSplashAd", mapOf("adUnitId" to "u", "shouldRequestPrebid" to true, "prebidPlacementId" to "p", "prebidSizes" to listOf(mapOf("width" to 0, "height" to 0)))),
        )
        // A plain string instead of a map is refused.
        assertEquals("INVALID_ARGUMENTS", dart.call(CHANNEL, "setAdQueryParameters", "x"))
        // Methods the plugin does not handle answer notImplemented.
        assertEquals("notImplemented", dart.call(CHANNEL, "showInterstitial"))
    }

    // The banner platform view requests its ad with the merged targeting and, without an ad,
    // tells the Dart side the load failed.
    @Test
    fun bannerReportsAFailedLoad() {
        val args = mapOf(
            "adUnitId" to "/1/bt/banner", "customTags" to mapOf("section" to "news"),
            "adSizes" to listOf(mapOf("width" to 300, "height" to 250)), "collapseOnNoFill" to true,
        )
        // Listening starts before the view is created, so a failure sent right after creation is
        // not missed.
        val fromView = dart.listen("com.selsadex/ads/banner_7")
        // Creation arguments are encoded with StandardMessageCodec and rewound so the factory
        // reads them from position 0.
        val view = engine.platformViewRegistry.create(app, "com.selsadex/ads/banner", 7, StandardMessageCodec.INSTANCE.encodeMessage(args).apply { rewind() })
        idleUntil { fromView.isNotEmpty() }

        assertEquals(listOf("onAdLoadFailed"), fromView.map { it.method })
        assertEquals(0, view.view.layoutParams.height)

        // A view without sizes fails at once.
        val noSizes = dart.listen("com.selsadex/ads/banner_8")
        // With no adSizes, the view reports onAdLoadFailed without a request being needed.
        engine.platformViewRegistry.create(app, "com.selsadex/ads/banner", 8, StandardMessageCodec.INSTANCE.encodeMessage(mapOf("adUnitId" to "u")).apply { rewind() })
        idleUntil { noSizes.isNotEmpty() }
        assertEquals("onAdLoadFailed", noSizes.single().method)
    }

    companion object {
        const val CHANNEL = "com.selsadex.ads"
    }
}
