/*
 * Robolectric tests of the `com.bt.ads` method channel and the Prebid banner platform view, run on
 * a real FlutterEngine from FlutterEngineManager. The Dart side is played by the engine's
 * `dartMessenger` together with the `call`, `listen` and `idleUntil` helpers. The Welredor backend
 * is redirected to a MockWebServer through `Welredor.baseUrlOverride`, which is set before the
 * engine is built. Each test queues its backend responses and then makes channel calls.
 * `nextEvent` reads the recorded requests in arrival order, checks their path and API key, and
 * returns the JSON body for assertions. Teardown clears the override and the engine cache so the
 * next test starts from scratch.
 */
package com.selsadex.ads

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.flutter.engine.FlutterEngineManager
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.selsadex.flutter_prebid_ads.banner.PrebidBannerView
import com.welredor.android.AdTracker
import com.welredor.android.MediaTracker
import com.welredor.android.Welredor
import io.flutter.embedding.engine.FlutterEngineCache
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import com.selsadex.flutter_prebid_ads.pemutive.dispatcher.WelredorManager
import org.junit.After
import org.koin.core.context.GlobalContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrebidAdsPluginTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = MockWebServer().apply { start() }
    /**
     * The override is assigned before getOrCreateEngine runs, so everything created with the
     * engine already sees the mock server's address.
     */
    private val engine = run {
        Welredor.baseUrlOverride = server.url("/").toString()
        FlutterEngineManager.getOrCreateEngine(app)
    }
    /**
     * Messages sent on this messenger reach the plugin's channels as if they came from Dart.
     */
    private val dart = engine.dartExecutor.dartMessenger()

    @After
    fun tearDown() {
        // The override is a static field and would otherwise outlive this test's server.
        Welredor.baseUrlOverride = null
        // Empties FlutterEngineCache so that no engine cached during this test remains for the
        // next test.
        FlutterEngineCache.getInstance().clear()
        server.shutdown()
    }

    private fun nextEvent(): JSONObject {
        // Waits up to 5 seconds; `!!` turns a missing request into a test failure.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        // Every event is posted to /v1/workspaces/<WORKSPACE>/events with the configured key in
        // the X-Api-Key header.
        assertEquals("/v1/workspaces/$WORKSPACE/events", request.path)
        assertEquals(API_KEY, request.getHeader("X-Api-Key"))
        return JSONObject(request.body.readUtf8())
    }

    // The Dart side configures Welredor on `com.bt.ads`, sets the user's identity and
    // tracks a page; each call answers, and the events reach the Welredor backend in order.
    @Test
    fun welredorTrackingCallsSendIdentityAndPageEvents() {
        // The first response, which carries cohorts, answers the identify event; the two empty
        // 200s answer the pageview and the pageclose.
        server.enqueue(MockResponse().setBody("""{"cohorts":["c1","c2"]}"""))
        repeat(2) { server.enqueue(MockResponse()) }

        assertNull(dart.call(CHANNEL, "configure", mapOf("apiKey" to API_KEY, "workspaceId" to WORKSPACE)))
        assertNull(dart.call(CHANNEL, "setWelredorUserIdentity", mapOf("deviceId" to "dev-1", "email" to " Reader@Mail.COM ")))
        assertNull(dart.call(CHANNEL, "startWelredorTracker", mapOf("title" to "Home", "url" to "https://bt.app.invalid/home", "section" to "news", "note" to " ", "tags" to listOf("a", 1, "b"))))
        // After these calls only three events are read: identify, pageview and pageclose.
        assertNull(dart.call(CHANNEL, "pauseWelredorTracker"))
        assertNull(dart.call(CHANNEL, "resumeWelredorTracker"))
        assertNull(dart.call(CHANNEL, "stopWelredorTracker"))

        val identify = nextEvent()
        assertEquals("identify", identify.getString("event"))
        val hash = MessageDigest.getInstance("SHA-256").digest("reader@mail.com".toByteArray())
            .joinToString("") { "%02x".format(it) }
        // The device id is sent as userid with priority 0, and the email hash as ptid with
        // priority 1.
        assertEquals(
            """[{"name":"userid","value":"dev-1","priority":0},{"name":"ptid","value":"$hash","priority":1}]""",
            identify.getJSONArray("aliases").toString(),
        )
        val page = nextEvent()
        assertEquals("pageview", page.getString("event"))
        assertEquals("Home", page.getString("title"))
        assertEquals("https://bt.app.invalid/home", page.getString("path"))
        // Compared as serialised text, so both the keys and their order matter.
        assertEquals(
            """{"isp_info":{"server":"ISP_INFO"},"geo_info":{"server":"GEO_INFO"},"ip_address":{"server":"IP_ADDRESS_HASH"},"section":"news","tags":["a","b"]}""",
            page.getJSONObject("properties").toString(),
        )
        // The pageview repeats both aliases from the identity.
        assertEquals(2, page.getJSONArray("aliases").length())
        assertEquals("pageclose", nextEvent().getString("event"))
    }

    // The backend answers the identity with the workspace's query definition; the engine
    // puts the user in the cohort once a page of that section is viewed, and the next event carries
    // the query state the backend has not had yet.
    @Test
    fun engineAnswersCohortsFromTheDefinitionTheBackendServes() {
        // The sports query matches pageviews whose section equals "sports".
        val sports = """{"eventType":"pageview","filter":{"c":"eq","i":[["section"],"sports"]}}"""
        // This definition arrives as the answer to the identify event; the news query has a
        // threshold of 2.
        server.enqueue(MockResponse().setBody("""{"definition":{"queries":{"sports":$sports,"news":{"eventType":"pageview","threshold":2}}}}"""))
        repeat(2) { server.enqueue(MockResponse()) }
        dart.call(CHANNEL, "configure", mapOf("apiKey" to API_KEY, "workspaceId" to WORKSPACE))
        dart.call(CHANNEL, "setWelredorUserIdentity", mapOf("deviceId" to "dev-3"))
        dart.call(CHANNEL, "startWelredorTracker", mapOf("title" to "Scores", "url" to "https://bt.app.invalid/s", "section" to "sports"))
        dart.call(CHANNEL, "stopWelredorTracker")

        assertEquals("identify", nextEvent().getString("event"))
        // The single sports pageview counts 1 toward each query; the next event carries an empty
        // state because nothing changed after that was sent.
        assertEquals("""{"sports":1,"news":1}""", nextEvent().getJSONObject("state").toString())
        assertEquals("{}", nextEvent().getJSONObject("state").toString())
        // Only sports is listed: news, with threshold 2, has reached only 1.
        assertEquals(listOf("sports"), GlobalContext.get().get<WelredorManager>().welredor!!.cohorts)
    }

    // A video ad tracked on the instance the channel configured sends, under one view id of
    // its own, its view with the ad's properties, an engagement at pause and its completion, both
    // with the share of the ad viewed.
    @Test
    fun videoAdTrackerSendsViewEngagementAndCompletion() {
        // Three empty 200s answer the view, the engagement and the completion.
        repeat(3) { server.enqueue(MockResponse()) }
        dart.call(CHANNEL, "configure", mapOf("apiKey" to API_KEY, "workspaceId" to WORKSPACE))
        // configure leaves its instance in the Koin-managed WelredorManager, and this test tracks
        // the ad on that same instance.
        val welredor = GlobalContext.get().get<WelredorManager>().welredor!!

        val ad = welredor.trackVideoAd(1_000_000, AdTracker.AdProperties(title = "Promo"), MediaTracker.PageProperties("Home", "https://bt.app.invalid/home", null))
        ad.play(500_000)
        ad.pause()
        ad.completion()

        val view = nextEvent()
        assertEquals("VideoAdView", view.getString("event"))
        assertEquals("Promo", view.getJSONObject("properties").getString("title"))
        assertEquals("https://bt.app.invalid/home", view.getString("path"))
        for (name in listOf("VideoAdEngagement", "VideoAdCompletion")) {
            val event = nextEvent()
            assertEquals(name, event.getString("event"))
            // The engagement and the completion reuse the view event's viewId.
            assertEquals(view.getString("viewId"), event.getString("viewId"))
            assertEquals(50, event.getJSONObject("properties").getInt("percentage_viewed"))
        }
    }

    // The jitter window of the backend's config is kept; the next Welredor made holds its
    // sends back (they fail and are dropped) until the window's random end.
    @Test
    fun jitterWindowFromTheBackendHoldsBackTheNextStartsSends() {
        // The backend's config sets a jitter window of 3600 seconds.
        server.enqueue(MockResponse().setBody("""{"config":{"jitterTimeInSeconds":3600}}"""))
        dart.call(CHANNEL, "configure", mapOf("apiKey" to API_KEY, "workspaceId" to WORKSPACE))
        dart.call(CHANNEL, "setWelredorUserIdentity", mapOf("deviceId" to "dev-4"))
        assertEquals("identify", nextEvent().getString("event"))
        // Waits until the config has been stored in the "welredor" SharedPreferences, so that the
        // second configure can read it back.
        idleUntil { app.getSharedPreferences("welredor", 0).contains("config") }

        dart.call(CHANNEL, "configure", mapOf("apiKey" to API_KEY, "workspaceId" to WORKSPACE))
        dart.call(CHANNEL, "setWelredorUserIdentity", mapOf("deviceId" to "dev-4"))

        // No request arrives within a second, because the sends of the new instance are held back
        // by the stored window.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS))
    }

    // The banner platform view loads with the user's cohorts and custom targets; without an
    // ad network the view tells the Dart side to hide it.
    @Test
    fun bannerCarriesWelredorTargetingAndHidesWithoutAnAd() {
        // The identify event is answered with cohort c9.
        server.enqueue(MockResponse().setBody("""{"cohorts":["c9"],"definition":{"queries":{"c9":{"threshold":1000}}}}"""))
        dart.call(CHANNEL, "configure", mapOf("apiKey" to API_KEY, "workspaceId" to WORKSPACE))
        dart.call(CHANNEL, "setWelredorUserIdentity", mapOf("deviceId" to "dev-2"))
        val welredor = GlobalContext.get().get<WelredorManager>().welredor!!
        // Waits for the cohorts before the banner loads, so that its request can carry them.
        idleUntil { welredor.cohorts.isNotEmpty() }

        // View id 3 gives the view its own channel, "prebid_banner_3".
        val view = engine.platformViewRegistry.create(app, "plugins.com.sph/flutter_prebid_ads/banner", 3, null) as PrebidBannerView
        // The listener is installed before load, so that the visibility call the view sends later
        // is captured.
        val fromView = dart.listen("prebid_banner_3")
        val reply = dart.call(
            "prebid_banner_3", "load",
            mapOf(
                "adUnitId" to "/1/bt/banner", "publisherId" to "pub", "serverHost" to server.url("/pbs").toString(),
                "placementId" to "", "adSizes" to listOf(mapOf("width" to 320, "height" to 50)),
                "customTargets" to mapOf("section" to "news", "kw" to listOf("a", "b")),
            ),
        )
        // load answers at once; the outcome of the ad arrives later as a call from the view.
        assertNull(reply)
        idleUntil { fromView.isNotEmpty() }

        assertEquals("widgetVisibilityChanged", fromView.single().method)
        assertEquals(mapOf("visible" to false), fromView.single().arguments)
        // The view's first child is the AdManagerAdView whose last request holds the targeting
        // bundle.
        val targeting = ((view.view as android.view.ViewGroup).getChildAt(0) as AdManagerAdView).lastRequest.customTargeting
        // Cohorts go under "wr_cohorts", and list-valued custom targets stay string lists.
        assertEquals(arrayListOf("c9"), targeting.getStringArrayList("wr_cohorts"))
        assertEquals("news", targeting.getString("section"))
        assertEquals(arrayListOf("a", "b"), targeting.getStringArrayList("kw"))
    }

    // A splash ad needs an Activity; with one, the request carries the custom targets and a
    // load without an ad answers with the error code.
    @Test
    fun splashAdAnswersWhenNoAdComes() {
        // For loadSplashAd the parameters are sent as a JSON string.
        val params = """{"adUnitId":"/1/bt/splash","placementId":"pl","sizes":["320x480"],"device":"phone","minInterval":0,"customTargets":{"section":"home"}}"""
        // With no Activity attached, the call is refused with "Context Error"; the map with only
        // adUnitId is refused as "Invalid Arguments".
        assertEquals("Context Error", dart.call(CHANNEL, "loadSplashAd", params))
        assertEquals("Invalid Arguments", dart.call(CHANNEL, "loadSplashAd", mapOf("adUnitId" to "x")))

        engine.attachToActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
        // A hand-made Result is used because the answer arrives asynchronously and the test needs
        // the error message as well as the code.
        var reply: Any? = NO_REPLY
        val answer = object : io.flutter.plugin.common.MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = "$errorCode $errorMessage" }
            override fun notImplemented() {}
        }
        io.flutter.plugin.common.MethodChannel(dart, CHANNEL).invokeMethod("loadSplashAd", params, answer)
        idleUntil { reply != NO_REPLY }

        assertEquals("Ad Load Failed Error code: 3", reply)
        // Custom targets from the JSON reach the interstitial's ad request.
        assertEquals("home", AdManagerInterstitialAd.getLastRequest().customTargeting.getString("section"))

        // JSON without sizes and custom targets still starts the ad and gets the same answer.
        reply = NO_REPLY
        // The same load without "sizes" and "customTargets" still fails only at the ad stage.
        io.flutter.plugin.common.MethodChannel(dart, CHANNEL).invokeMethod("loadSplashAd", """{"adUnitId":"/1/bt/splash","placementId":"pl","device":"phone","minInterval":0}""", answer)
        idleUntil { reply != NO_REPLY }
        assertEquals("Ad Load Failed Error code: 3", reply)
    }

    companion object {
        const val CHANNEL = "com.bt.ads"
        /**
         * UUID(1, 2) gives the fixed string "00000000-0000-0001-0000-000000000002", so the header
         * check is repeatable.
         */
        val API_KEY = UUID(1, 2).toString()
        val WORKSPACE = UUID(3, 4).toString()
    }
}
