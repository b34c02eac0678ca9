/*
 * Drives the push and in-app SDK through the "flutter_solririo/methods" channel the way Dart does,
 * with a MockWebServer answering the Push API. The server and the SDK are process-wide: the
 * companion object starts the server once, and the first test writes the Dart-side settings and
 * bootstraps the SDK against that server. Every request the SDK makes is recorded in order, so
 * tests enqueue a response before a call and take() its request after it. An unread request would
 * be taken by a later take() instead. The call helper pumps the main looper until a reply arrives,
 * and the engine cache is cleared after every test.
 */
package app.solririo

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.activity.ComponentActivity
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import app.flutter.engine.FlutterEngineManager
import com.google.firebase.messaging.RemoteMessage
import com.moengage.core.internal.initialisation.InitConfig
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.solririo.SolririoInApp
import sg.com.selsadex.platform.android.solririo.core.providers.moengage.MoEngageInApp
import sg.com.selsadex.platform.android.solririo.core.providers.moengage.MoEngageInAppConfig
import sg.com.selsadex.platform.android.solririo.services.FirebaseNotificationService

@RunWith(RobolectricTestRunner::class)
class SolririoTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        // The SDK is process-wide: the first test builds it from the settings Dart stores.
        if (!SolririoBootstrap.isInitialised) {
            // The Flutter shared_preferences plugin stores Dart values in FlutterSharedPreferences
            // under keys prefixed "flutter.", so the bootstrap reads these settings as Dart would
            // have written them. The base URL is the mock server's root, so every Push API request
            // lands on it.
            app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.android_push_id", "device-1")
                .putString("flutter.solririo_push_api_key", "key-1")
                .putString("flutter.solririo_push_api_base_url", server.url("/").toString())
                .putString("flutter.solririo_push_jwt", "jwt-1")
                .commit()
            // The isInitialised check means this runs only once per process; later tests reuse the
            // same SDK and its settings.
            SolririoBootstrap.initialiseSafely(app)
        }
    }

    @After
    fun clearEngine() = FlutterEngineCache.getInstance().clear()

    /** Calls [method] on `flutter_solririo/methods` as Dart does; an error reads "code/details". */
    private fun call(method: String, arguments: Map<String, Any?>? = null): Any? {
        val engine = FlutterEngineManager.getOrCreateEngine(app)
        // NONE is a unique object compared by identity, so a success with a null result can be
        // told apart from no reply yet.
        var reply: Any? = NONE
        MethodChannel(engine.dartExecutor.dartMessenger(), "flutter_solririo/methods")
            .invokeMethod(method, arguments, object : MethodChannel.Result {
                override fun success(result: Any?) { reply = result }
                // An error is flattened to one "code/details" string, for example
                // "solririo_topics_failed/500", so tests compare a single value.
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = "$errorCode/$errorDetails" }
                override fun notImplemented() { reply = "notImplemented" }
            })
        // The reply may come back on the main looper after background work, so the looper is idled
        // in 5 ms steps. After 5 seconds NONE itself is returned, and that fails the caller's
        // assertion.
        val deadline = System.currentTimeMillis() + 5_000
        while (reply === NONE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return reply
    }

    /**
     * Waits up to five seconds for the next recorded request; the !! fails the test if none came.
     */
    private fun take(): RecordedRequest = server.takeRequest(5, TimeUnit.SECONDS)!!

    /**
     * Reads the next request, checks that it is a topic sync for bt, and returns its JSON body.
     */
    private fun syncedTopics(): JSONObject {
        val request = take()
        assertTrue(request.path!!.startsWith("/v2/push/updatetopics/bt?"))
        return JSONObject(request.body.readUtf8())
    }

    /** Forgets the cache (as a logout does) and fetches the topics of [TOPICS]. */
    private fun fetchTopics(): Any? {
        // Clearing the cache first makes the following getTopics go to the server and consume the
        // TOPICS response enqueued next.
        assertEquals(null, call("onLogout"))
        server.enqueue(MockResponse().setBody(TOPICS))
        return call("getTopics")
    }

    // The SDK built at start from the stored settings fetches the topics once
    // for Dart, then serves them from the cache.
    @Test
    fun topicsAreFetchedThenServedFromTheCache() {
        // isAttached answers true once the channel reaches the bootstrapped SDK.
        assertEquals(true, call("isAttached"))
        @Suppress("UNCHECKED_CAST")
        val topics = fetchTopics() as Map<String, List<Map<String, Any?>>>

        // The request is read only after the reply, so the headers and body of the gettopics call
        // can be checked.
        val request = take()
        assertEquals("/v2/push/gettopics/bt?platform=androidflex&sdk-version=0.0.43&app-version=8.27.0", request.path)
        assertEquals("key-1", request.getHeader("x-api-key"))
        assertEquals("Bearer jwt-1", request.getHeader("Authorization"))
        assertEquals("""{"deviceId":"device-1","platform":"androidflex","pub":"bt"}""", request.body.readUtf8())
        // Each editorial entry is reshaped so that value "1" becomes isSubscribed true and "0"
        // false, for example sg with "1" gives true and world with "0" gives false. Of the two
        // autodownload entries, autodownload-old is dropped even though its value is "1".
        assertEquals(listOf(mapOf("code" to "sg", "name" to "Singapore", "isSubscribed" to true),
            mapOf("code" to "world", "name" to "World", "isSubscribed" to false)), topics["editorial"])
        // Only the auto-download topics the app knows are passed on.
        assertEquals(listOf("autodownload-zb"), topics["autodownload"]!!.map { it["code"] })

        // Comparing the request count before and after shows that subscribedTopicCodes answered
        // from the cache without a request. sg is the only code whose value is "1".
        val count = server.requestCount
        assertEquals(listOf("sg"), call("subscribedTopicCodes"))
        assertEquals(count, server.requestCount)
    }

    @Test
    fun aFetchThatFailsIsReportedUnlessTheCacheWasValidated() {
        // After the login the next getTopics goes to the server, which answers 500, and that
        // status becomes the error details.
        assertEquals(null, call("onLogin", mapOf("identity" to "user-1")))
        server.enqueue(MockResponse().setResponseCode(500))
        assertEquals("solririo_topics_failed/500", call("getTopics"))
        // The failed request is taken so that a later take() does not read it.
        take()

        // Offline: a cache the server has not confirmed since the login is not served.
        server.dispatcher = object : Dispatcher() {
            // Every request is cut off after it is sent, so the fetch fails without a status code
            // and the error details name the cache instead.
            override fun dispatch(request: RecordedRequest) = MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
        }
        try {
            assertEquals("solririo_topics_failed/cache_not_available", call("getTopics"))
        } finally {
            // The default QueueDispatcher is put back even if the assertion fails, because the
            // server is shared with every later test.
            server.dispatcher = QueueDispatcher()
        }
    }

    // showInAppMessages (and showInAppNudges) of an enabled in-app hands on to the MoEngage in-app module,
    // which syncs the campaigns from {base}/v3/campaigns/inappmeta and shows the one of the context
    // set from Dart over the activity given; the program's bootstrap builds in-app disabled, so
    // Dart's own call shows nothing.
    @Test
    fun inAppMessagesOfTheContextAreShownInTheActivity() {
        // A second MockWebServer answers the MoEngage SDK's own requests: only the in-app meta
        // path returns the campaigns, and every other path gets an empty object.
        val moEngage = MockWebServer()
        moEngage.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path == "/v3/campaigns/inappmeta") IN_APP_META else "{}")
        }
        // baseUrlOverride is static and sends the MoEngage SDK's requests to this server, so it is
        // cleared again in finally.
        InitConfig.baseUrlOverride = moEngage.url("/").toString()
        try {
            val engine = FlutterEngineManager.getOrCreateEngine(app)
            // Initialising MoEngage with a workspace creates the SDK instance that the in-app
            // module syncs its campaigns for; no reply is awaited.
            MethodChannel(engine.dartExecutor.dartMessenger(), "com.selsadex.moengage_config")
                .invokeMethod("initialize", mapOf("enabled" to true, "workspaceId" to "WS_INAPP", "dataCenter" to "DC1"))
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
            // Attaching the engine gives the SDK an activity whose content view the messages are
            // added to.
            engine.attachToActivity(activity)
            // Only campaigns whose contexts include "home" can be shown, so c-article never
            // appears.
            assertEquals(null, call("setInAppContext", mapOf("contexts" to listOf("home"))))
            // This null reply only shows that the channel accepts the call; the display comes from
            // the enabled SolririoInApp built on the next line.
            assertEquals(null, call("showInAppMessages"))
            SolririoInApp(MoEngageInApp.Enabled(MoEngageInAppConfig()), QuietLogger).showInAppMessages(activity)

            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            val deadline = System.currentTimeMillis() + 10_000
            // The campaign sync runs in the background, so the looper is idled until a WebView
            // appears under the content view, for up to 10 seconds.
            while (content.children.none { it is WebView } && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            // single() fails if more than one WebView was added directly, so exactly the home
            // message is on screen.
            val shown = content.children.filterIsInstance<WebView>().single()
            assertEquals("<p>home</p>", shadowOf(shown).lastLoadDataWithBaseURL.data)

            // Nudges hand on the same way: the nudge of the context shows at its position.
            assertEquals(null, call("showInAppNudges"))
            SolririoInApp(MoEngageInApp.Enabled(MoEngageInAppConfig()), QuietLogger).showInAppNudges(activity)
            // The nudge gets its own 10 seconds beyond the first deadline.
            while (content.children.none { it is RelativeLayout } && System.currentTimeMillis() < deadline + 10_000) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            val nudge = content.children.filterIsInstance<RelativeLayout>().single()
            // The campaign's position "BOTTOM" becomes bottom, horizontally centred gravity in the
            // nudge's FrameLayout parameters.
            assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, (nudge.layoutParams as FrameLayout.LayoutParams).gravity)
            // The nudge's html is loaded into the WebView that is its first child.
            assertEquals("<p>nudge</p>", shadowOf(nudge.getChildAt(0) as WebView).lastLoadDataWithBaseURL.data)
        } finally {
            // Runs even when an assertion fails, so the static override and the extra server do
            // not outlive this test.
            InitConfig.baseUrlOverride = null
            moEngage.shutdown()
        }
    }

    /**
     * Drops every message and returns itself from tag, so the SolririoInApp built in the test logs
     * nothing.
     */
    private object QuietLogger : AndroidLogger {
        override fun tag(tag: String) = this
        override fun log(message: String) {}
        override fun debug(message: String) {}
        override fun info(message: String) {}
        override fun warn(message: String) {}
        override fun error(message: String, throwable: Throwable?) {}
    }

    // Each write is stored, then all topics are synced to the Push API.
    @Test
    fun topicWritesAreStoredThenSynced() {
        // fetchTopics leaves its gettopics request recorded; take() consumes it so that
        // syncedTopics reads the first sync.
        fetchTopics()
        take()

        // Each write's response is enqueued before the write that sends the sync.
        server.enqueue(MockResponse().setBody("""{"code":200,"data":{"providers":{}}}"""))
        assertEquals(null, call("subscribe", mapOf("topicCode" to "world")))
        // A single subscribe syncs the whole topic set: sg keeps "1" from the fetch, and world is
        // now "1".
        val topics = syncedTopics().getJSONObject("topics")
        assertEquals("1", topics.getJSONObject("editorial").getString("world"))
        assertEquals("1", topics.getJSONObject("editorial").getString("sg"))

        server.enqueue(MockResponse().setBody("""{"code":200}"""))
        // Enabling pub zb maps to the autodownload-zb topic, which the sync carries as "1".
        assertEquals(null, call("enableAutoDownload", mapOf("pub" to "zb", "enabled" to true)))
        assertEquals("1", syncedTopics().getJSONObject("topics").getJSONObject("autodownload").getString("autodownload-zb"))
        assertEquals(true, call("isAutoDownloadEnabled", mapOf("pub" to "zb")))

        server.enqueue(MockResponse().setBody("""{"code":200}"""))
        // Disabling notifications syncs enablePushNotifications as "0" under config, after which
        // isNotificationsEnabled reads false.
        assertEquals(null, call("enableNotifications", mapOf("enabled" to false)))
        assertEquals("0", syncedTopics().getJSONObject("topics").getJSONObject("config").getString("enablePushNotifications"))
        assertEquals(false, call("isNotificationsEnabled"))
        server.enqueue(MockResponse().setBody("""{"code":200}"""))
        // Notifications are switched back on and the sync request is taken, so no request is left
        // for a later take().
        call("enableNotifications", mapOf("enabled" to true))
        syncedTopics()
    }

    @Test
    fun autoDownloadPubsMapToTheirOwnTopics() {
        // Each edition has its own topic: bt is BT, not a shared stand-in.
        assertEquals(false, call("isAutoDownloadEnabled", mapOf("pub" to "bt")))
        // "emtm" has no topic of its own, so it is refused with solririo_unsupported_value and
        // named in the details.
        assertEquals("solririo_unsupported_value/emtm", call("isAutoDownloadEnabled", mapOf("pub" to "emtm")))
        // The details list only the pubs that are refused, joined by commas in their order: x and
        // y appear, and sm does not.
        assertEquals("solririo_unsupported_value/x,y", call("updateAutoDownloads", mapOf("pubs" to mapOf("x" to true, "y" to false, "sm" to true))))
    }

    // A new FCM token is stored, synced, and given to Dart.
    @Test
    fun aNewTokenIsStoredAndSynced() {
        // This response answers the sync that the new token triggers.
        server.enqueue(MockResponse().setBody("""{"code":200}"""))
        // The service is created as the system would create it and is handed a new token directly.
        Robolectric.buildService(FirebaseNotificationService::class.java).create().get().onNewToken("fcm-1")
        assertEquals("fcm-1", syncedTopics().getJSONObject("tokens").getString("firebase"))
        // getTokens returns the stored token keyed by its provider.
        assertEquals(mapOf("firebase" to "fcm-1"), call("getTokens"))
    }

    // An FCM push becomes a notification on the latest-news channel; an auto-download push
    // is shown to no one and reaches Dart on its event channel.
    @Test
    fun pushesBecomeNotificationsOrAutoDownloads() {
        val engine = FlutterEngineManager.getOrCreateEngine(app)
        call("isAttached")
        val events = mutableListOf<Any?>()
        // Each message on the event channel is decoded with the standard codec, and the first
        // element of the resulting list is kept as the event payload.
        engine.dartExecutor.dartMessenger().setMessageHandler("flutter_solririo/events/auto_download") { message, _ ->
            events += (StandardMessageCodec.INSTANCE.decodeMessage(message) as List<*>)[0]
        }
        // The "listen" method call is how an event channel subscription starts on the Flutter
        // side; it is sent here as Dart's stream would send it.
        MethodChannel(engine.dartExecutor.dartMessenger(), "flutter_solririo/events/auto_download").invokeMethod("listen", null)
        val service = Robolectric.buildService(FirebaseNotificationService::class.java).create().get()

        // A push with title, message and url is shown, while one with action autodownload and pub
        // bt goes to the event channel instead.
        service.onMessageReceived(RemoteMessage.Builder("bt").setData(mapOf("title" to "Hello", "message" to "Body", "url" to "https://example.invalid/a")).build())
        service.onMessageReceived(RemoteMessage.Builder("bt").setData(mapOf("title" to "Edition", "action" to "autodownload", "pub" to "bt")).build())
        // Idling the main looper delivers the posted notification and event before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // Exactly one notification means the auto-download push showed nothing.
        assertEquals(1, shown.size)
        assertEquals("latest", shown[0].channelId)
        assertEquals("Hello", shown[0].extras.getString("android.title"))
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("Edition"), events.map { (it as Map<String, Any?>)["title"] })
    }

    companion object {
        private val NONE = Any()
        /**
         * Started once and never shut down here, so every test and the bootstrapped SDK share its
         * URL and its request queue.
         */
        private val server = MockWebServer().apply { start() }
        /**
         * Three campaigns: c-home and the nudge c-nudge (position BOTTOM) for context home, and
         * c-article for context article, which must stay hidden.
         */
        private const val IN_APP_META = """{"min_delay_btw_inapps":0,"campaigns":[
            {"campaign_id":"c-article","contexts":["article"],"html":"<p>article</p>"},
            {"campaign_id":"c-home","contexts":["home"],"html":"<p>home</p>"},
            {"campaign_id":"c-nudge","contexts":["home"],"html":"<p>nudge</p>","position":"BOTTOM"}]}"""
        /**
         * The topic payload: editorial sg is subscribed and world is not, two autodownload entries
         * of which only autodownload-zb is passed on, and the push config flag is on.
         */
        private const val TOPICS = """{"code":200,"message":"ok","topics":{
            "editorial":[{"name":"Singapore","code":"sg","value":"1"},{"name":"World","code":"world","value":"0"}],
            "autodownload":[{"name":"ZB","code":"autodownload-zb","value":"0"},{"name":"Old","code":"autodownload-old","value":"1"}],
            "config":[{"name":"Push","code":"enablePushNotifications","value":"1"}]},"_meta":{"requestId":"r1"}}"""
    }
}
