/*
 * Robolectric tests of the `flutter_sph_mobile/analytics` method channel, served by an
 * AnalyticsChannelImpl registered on a bare DartExecutor. `configureNeuron` queues a token
 * response on a MockWebServer and sends `configure` with the Neuron and segmento URLs pointed at
 * that server. After that, a screen view sent through the channel, or through a LoginManager's
 * analytics logger, is read back as the request that reached Neuron. `configureNeuron` must run
 * before any event is sent, because the events are checked by the path and body of the request
 * taken from the server.
 */
package com.selsadex.flutter.flutter_sph_mobile

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import com.selsadex.flutter.flutter_sph_mobile.channels.impl.AnalyticsChannelImpl
import androidx.test.core.app.ApplicationProvider
import com.selsadex.flutter.flutter_sph_mobile.bootstrap.LoginManagerFactory
import com.selsadex.flutter.flutter_sph_mobile.enums.ScreenName
import com.selsadex.flutter.flutter_sph_mobile.ui.dialog.CustomBiometricDialogFactory
import com.selsadex.flutter.flutter_sph_mobile.ui.theme.DefaultLoginThemeProvider
import io.flutter.embedding.engine.dart.DartExecutor
import sg.com.selsadex.platform.android.mysph.login.LoginManagerImpl
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsChannelTest {
    private val server = MockWebServer().apply { start() }
    /**
     * The channel handler is attached to this executor's messenger at construction, and `call`
     * talks to it through that messenger.
     */
    private val dart = DartExecutor().also { AnalyticsChannelImpl(it) }

    // App Set's and Firebase Analytics' answers to the first event come through the main looper, which runs as on a device.
    private fun takeRequest() = (1..200).firstNotNullOfOrNull { shadowOf(Looper.getMainLooper()).idle(); server.takeRequest(100, TimeUnit.MILLISECONDS) }!!

    @After
    fun stop() = server.shutdown()

    private fun call(method: String, args: Map<String, Any?>): Any? {
        // The reply is read right after invokeMethod returns, so this helper suits only handlers
        // that answer synchronously; it yields null if nothing answered.
        var reply: Any? = null
        MethodChannel(dart.dartMessenger(), "flutter_sph_mobile/analytics").invokeMethod(method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = errorCode }
            override fun notImplemented() { reply = "notImplemented" }
        })
        return reply
    }

    private fun configureNeuron() {
        // Queued before configure, so the first request made to the mock server gets a 200
        // carrying a token.
        server.enqueue(MockResponse().setBody("""{"token":"t2","message":"ok"}"""))
        // The other SDK settings are empty strings, and deviceId is passed through.
        val config = JSONObject(mapOf(
            "neuronAppName" to "bt", "neuronApiKey" to "key", "neuronBaseUrl" to server.url("/neuron/events").toString(),
            "segmentoConfig" to mapOf("base_url" to server.url("/segmento/").toString(), "signing_key" to "s"),
            "gfkConfigUrl" to "", "gfkMediaId" to "", "comScorePublisherId" to "", "comScoreApplicationName" to "",
            "singularApiKey" to "", "singularApiSecret" to "", "deviceId" to "dev-1",
        )).toString()
        // configure answers true once the settings are accepted.
        assertEquals(true, call("configure", mapOf("config" to config)))
    }

    // The Dart side configures Panoptes through the analytics channel (Neuron here) and a
    // screen view it sends reaches Neuron with the user of its payload.
    @Test
    fun configuredChannelSendsScreenViewsToNeuron() {
        configureNeuron()

        // Both the event data and the user payload are passed as JSON strings, not maps.
        val sent = call("sendScreenView", mapOf(
            "data" to """{"level2SiteName":"News","url":"https://bt.example/site/news/asia/1"}""",
            "userPayload" to """{"userType":"REGISTERED","visitorId":"v1","visitorCategory":"registered"}""",
        ))
        assertEquals(true, sent)

        val request = takeRequest()
        // The request taken is the Neuron event at the configured path.
        assertEquals("/neuron/events", request.path)
        // Events arrive batched under "browserEvents", and the screen view is the first entry.
        val event = JSONObject(request.body.readUtf8()).getJSONArray("browserEvents").getJSONObject(0)
        assertEquals("screen_load", event.getString("event"))
        assertEquals("News", event.getString("level2SiteName"))
    }

    // The login manager's analytics listener sends the quota-exceeded screen view through
    // the configured Panoptes.
    @Test
    fun quotaExceededScreenViewOfTheLoginManagerReachesNeuron() {
        configureNeuron()
        // The factory result is cast to LoginManagerImpl to reach its analyticsLogger.
        val manager = LoginManagerFactory.build(LoginManagerFactory.Params(
            context = ApplicationProvider.getApplicationContext(), appName = "BT", pubId = "bt", serviceCode = "bt",
            clientId = "c", idpfApiKey = "key", biometricsDialogFactory = CustomBiometricDialogFactory(),
            loginThemeProvider = DefaultLoginThemeProvider(), deviceId = "dev-1",
        )) as LoginManagerImpl

        // The event does not go through the channel at all; the test expects it in Neuron because
        // of the earlier configure.
        manager.analyticsLogger!!.sendQuotaExceededScreenViewEvent("v1", "svc")

        val event = JSONObject(takeRequest().body.readUtf8()).getJSONArray("browserEvents").getJSONObject(0)
        assertEquals("screen_load", event.getString("event"))
        // The screen name sent is ScreenName.QUOTA_EXCEEDED's value, placed under level2SiteName.
        assertEquals(ScreenName.QUOTA_EXCEEDED.value, event.getString("level2SiteName"))
    }
}
