package com.moengage.core.internal.data.reports

import android.os.Looper
import com.ps.bt.bt_flutter.MainActivity
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.initialisation.InitConfig
import com.moengage.core.internal.notifier.Notifier
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import androidx.test.core.app.ApplicationProvider
import com.moengage.core.Properties
import com.moengage.core.analytics.MoEAnalyticsHelper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ReportBatchSyncTest {

    private val server = MockWebServer()

    @After
    fun tearDown() {
        InitConfig.baseUrlOverride = null
        FlutterEngineCache.getInstance().clear()
        server.shutdown()
    }

    // The launcher is up before Dart starts MoEngage; the two screen views Dart then sends on the analytics
    // channel are stored, the launcher going to the background posts them in one report batch to
    // {base}/v2/sdk/report/{workspace}, and its return to the foreground posts the push-amp sync to {base}/v1/sdk/pelrotro/sync.
    @Test
    fun launcherBackgroundPostsBatchAndItsReturnSyncsPushAmp() {
        server.dispatcher = object : Dispatcher() { override fun dispatch(request: RecordedRequest) = MockResponse().setBody("{}") }
        InitConfig.baseUrlOverride = server.url("/").toString()
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dart = launcher.get().flutterEngine!!.dartExecutor.dartMessenger()
        MethodChannel(dart, "com.selsadex.moengage_config").invokeMethod("initialize", mapOf("enabled" to true, "workspaceId" to "WS_REPORT", "dataCenter" to "DC1"))
        val tracked = CountDownLatch(2)
        Notifier.addActionObserver(SdkInstanceManager.defaultInstance!!) { tracked.countDown() }
        val analytics = MethodChannel(dart, "flutter_sph_mobile/analytics")
        analytics.invokeMethod("configure", mapOf("config" to JSONObject(mapOf("neuronAppName" to "", "neuronApiKey" to "",
            "neuronBaseUrl" to "", "segmentoConfig" to mapOf("base_url" to "", "signing_key" to ""), "gfkConfigUrl" to "",
            "gfkMediaId" to "", "comScorePublisherId" to "", "comScoreApplicationName" to "", "singularApiKey" to "",
            "singularApiSecret" to "", "deviceId" to "dev-1")).toString()))
        for (section in listOf("Markets", "Tech")) analytics.invokeMethod("sendScreenView", mapOf("data" to """{"section":"$section"}"""))
        // The analytics channel hands events on through the main looper.
        repeat(100) { if (!tracked.await(100, TimeUnit.MILLISECONDS)) shadowOf(Looper.getMainLooper()).idle() }

        assertEquals(0, tracked.count)
        launcher.pause().stop()

        // A MoEngage instance of an earlier test in this sandbox heard the launcher's start: its push-amp sync may come first.
        val request = generateSequence { server.takeRequest(10, TimeUnit.SECONDS) }.first { !it.path!!.startsWith("/v1/sdk/pelrotro") }
        assertEquals("/v2/sdk/report/WS_REPORT", request.path)
        val body = Json.parseToJsonElement(request.body.readUtf8()).jsonObject
        val views = body["viewsInfo"]!!.jsonArray.map { it.jsonObject }
        assertEquals(listOf("Screen View", "Screen View"), views.map { it["name"]!!.jsonPrimitive.content })
        assertEquals(listOf("Markets", "Tech"), views.map { it["attributes"]!!.jsonObject["section"]!!.jsonPrimitive.content })
        assertEquals("APP_BACKGROUND", body["meta"]!!.jsonObject["t_p"]!!.jsonPrimitive.content)

        launcher.restart().resume()
        val sync = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/v1/sdk/pelrotro/sync", sync.path)
        val query = Json.parseToJsonElement(sync.body.readUtf8()).jsonObject["query_params"]!!.jsonObject
        assertEquals("true", query["on_app_open"]!!.jsonPrimitive.content)
        assertEquals("0", query["last_updated"]!!.jsonPrimitive.content)
    }

    // A failed POST keeps its batch: the next background sync posts the same batch again.
    @Test
    fun failedPostKeepsBatchForNextSync() {
        var reportPosts = 0
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.startsWith("/v2/sdk/report") && reportPosts++ == 0) MockResponse().setResponseCode(500) else MockResponse().setBody("{}")
        }
        InitConfig.baseUrlOverride = server.url("/").toString()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dart = activity.get().flutterEngine!!.dartExecutor.dartMessenger()
        MethodChannel(dart, "com.selsadex.moengage_config").invokeMethod("initialize", mapOf("enabled" to true, "workspaceId" to "WS_RETRY", "dataCenter" to "DC1"))
        MoEAnalyticsHelper.trackEvent(ApplicationProvider.getApplicationContext(), "Opened", Properties())
        val reports = { generateSequence { server.takeRequest(10, TimeUnit.SECONDS) }.first { !it.path!!.startsWith("/v1/sdk/pelrotro") } }
        activity.pause().stop()
        val failed = reports()
        // The next background sync is dropped while this one is still pending on the task handler.
        CountDownLatch(1).also { done -> SdkInstanceManager.defaultInstance!!.taskHandler.submitRunnable { done.countDown() } }.await(10, TimeUnit.SECONDS)
        // restart(): a plain start() after stop() leaves the activity marked stopped, so its next stop() does nothing.
        activity.restart().resume().pause().stop()

        val retried = reports()
        assertEquals(failed.getHeader("MOE-REQUEST-ID"), retried.getHeader("MOE-REQUEST-ID"))
        assertEquals("/v2/sdk/report/WS_RETRY", retried.path)
        assertEquals("Opened", Json.parseToJsonElement(retried.body.readUtf8()).jsonObject["viewsInfo"]!!.jsonArray.single().jsonObject["name"]!!.jsonPrimitive.content)
    }
}
