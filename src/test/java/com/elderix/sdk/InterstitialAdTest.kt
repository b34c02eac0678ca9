/*
 * Runs the ad engine against a local server that serves its serving config, placement config, ad
 * list and a generated PNG creative. The test then loads, shows and closes an interstitial and
 * checks both the listener's callbacks and the tracking requests. The engine's static instances
 * are nulled by reflection before and after each test so that each run builds its own, and the
 * base URL is pointed at the server before any ad object exists. waitFor idles the main looper
 * between 20 ms polls for up to 10 s.
 */
package com.elderix.sdk

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.elderix.sdk.campaign.AdManager
import com.elderix.sdk.util.CdnConfig
import com.intowow.sdk.AdError
import com.intowow.sdk.InterstitialAd
import com.intowow.sdk.InterstitialAdActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InterstitialAdTest {

    /**
     * Started at construction, so server.url() is usable when the ad list body is built.
     */
    private val server = MockWebServer().apply { start() }
    private val heard = mutableListOf<String>()
    private val listener = object : InterstitialAd.__InterstitialAdListener {
        override fun onAdLoaded() { heard += "loaded" }
        override fun onError(adError: AdError) { heard += "error ${adError.errorCode}" }
        override fun onAdImpression() { heard += "impression" }
        override fun onAdClicked() { heard += "clicked" }
        override fun onAdDismissed() { heard += "dismissed" }
    }

    // The engine is one per process: each test starts its own (on its own application's files).
    @Before @After
    fun freshEngine() = listOf(AdManager::class.java, CdnConfig::class.java).forEach {
        it.getDeclaredField("instance").run { isAccessible = true; set(null, null) }
    }

    @After
    fun stop() = server.shutdown()

    // Ad rules: an interstitial is fetched from the ad server and shown on its screen, which
    // tracks and tells its listener of the impression (once, however often the screen resumes),
    // the click and the close.
    @Test
    fun interstitialIsLoadedShownAndTracked() {
        // Renders a 60x30 bitmap as PNG into a Buffer; the dispatcher serves png.clone() because
        // sending a Buffer consumes it, which would leave later requests empty.
        val png = Buffer().apply { Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, outputStream()) }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/ads/serving_cfg" -> MockResponse().setBody("""{"enabled":true,"serving":{},"ph_cfg_endpoint":"ph_cfg","ph_cfg_ttl":3600000,"adlist_endpoint":"adlist"}""")
                "/ads/ph_cfg" -> MockResponse().setBody("""{"groups":[{"name":"INT_G","type":"INTERSTITIAL"}],"placements":{"OPEN":"INT_G"}}""")
                "/ads/adlist" -> MockResponse().setBody("""{"ads":[{"id":"i1","ad_id":7,"groups":["INT_G"],"assets":{"IMAGE1":{"type":"IMAGE","file":"i1.png","width":600,"height":300}},"triggers":{"*":{"IMPRESSION":"${server.url("/t/imp")}","CLICK_TRACKING":"${server.url("/t/click")}"}}}]}""")
                "/ads/i1.png" -> MockResponse().setBody(png.clone())
                else -> MockResponse()
            }
        }
        CdnConfig.BASE_URL = server.url("/ads/").toString()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val ad = InterstitialAdWrapper(app, "OPEN")
        // The engine starts with the first ad: it fetches its configs, ad list and creative.
        waitFor { File(app.cacheDir, "elderix/i1.png").length() > 0 }
        ad.setListener(listener)
        ad.load(10_000)
        // Waits for the first callback, whether loaded or error, before calling show().
        waitFor { heard.isNotEmpty() }
        ad.show()
        // show() only starts the activity; Robolectric records the intent, and the test builds the
        // screen from it by hand.
        val intent = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(InterstitialAdActivity::class.java, intent).setup()
        val card = (screen.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0)
        // Pausing and resuming must not produce a second impression, as the exact list below
        // checks.
        screen.pause().resume()
        card.performClick()
        screen.pause().stop().destroy()
        assertEquals(listOf("loaded", "impression", "clicked", "dismissed"), heard)
        // Six requests are expected: serving config, placement config, ad list, creative,
        // impression and click; the tracking calls may land after the callbacks.
        waitFor { server.requestCount >= 6 }
        // takeRequest returns requests in arrival order, so filtering to /t/ leaves the impression
        // before the click, each once.
        val paths = (1..server.requestCount).map { server.takeRequest().path }
        assertEquals(listOf("/t/imp", "/t/click"), paths.filter { it!!.startsWith("/t/") })
    }

    // Ad rules: while the engine is turned off a load fails at once with "no fill".
    @Test
    fun turnedOffEngineRefusesALoad() {
        CdnConfig.BASE_URL = server.url("/ads/").toString()
        val app = ApplicationProvider.getApplicationContext<Application>()
        SdkFacade.setEnabled(app, false)
        val ad = InterstitialAdWrapper(app, "OPEN")
        ad.setListener(listener)
        ad.load(0)
        // The error is heard with no idling or waiting, so it is delivered during load(0).
        assertEquals(listOf("error 103"), heard)
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
