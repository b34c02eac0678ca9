/*
 * Starts the Flutter launcher activity and turns MoEngage on through the config method channel,
 * with the SDK's base URL pointed at a local server. The test then hands the launcher a new VIEW
 * intent and waits for the click-tracking POST. The order is fixed: the launcher is set up first,
 * and initialize runs before newIntent.
 */
package campaigns.brilebex

import android.content.Intent
import android.net.Uri
import com.moengage.core.internal.initialisation.InitConfig
import com.ps.bt.bt_flutter.MainActivity
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BrileBexClickSyncTest {

    private val server = MockWebServer()

    @After
    fun tearDown() {
        // Resetting the static base URL and the process-wide engine cache keeps this test's server
        // and engine from leaking into later tests.
        InitConfig.baseUrlOverride = null
        FlutterEngineCache.getInstance().clear()
        server.shutdown()
    }

    // After the Dart side starts MoEngage, the campaigns-core module hears a new intent of the launcher (up
    // before MoEngage); a universal link's campaign parameter is stored and posted to {base}/v1/sdk/track/click.
    @Test
    fun newIntentLinkIsPostedAsClick() {
        // MockWebServer's default queue answers requests in order; the two "{}" bodies cover the
        // first two requests.
        repeat(2) { server.enqueue(MockResponse().setBody("{}")) }
        InitConfig.baseUrlOverride = server.url("/").toString()
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup()
        MethodChannel(launcher.get().flutterEngine!!.dartExecutor.dartMessenger(), "com.selsadex.moengage_config")
            .invokeMethod("initialize", mapOf("enabled" to true, "workspaceId" to "WS_CLICK", "dataCenter" to "DC1"))

        launcher.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://bt.invalid/article?moeq=campaign-7")))

        // Each takeRequest waits up to 10 s and a null ends the sequence, so first() throws if the
        // click never arrives; requests to other paths are skipped.
        val request = generateSequence { server.takeRequest(10, TimeUnit.SECONDS) }.first { it.path == "/v1/sdk/track/click" }
        assertEquals("POST", request.method)
        val tracking = Json.parseToJsonElement(request.body.readUtf8()).jsonObject["tracking_data"]!!.jsonObject
        assertEquals("campaign-7", tracking["moeq"]!!.jsonPrimitive.content)
    }
}
