package pelrotro

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.flutter.engine.FlutterEngineManager
import com.moengage.core.internal.initialisation.InitConfig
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
class PelroTroSyncTest {

    private val server = MockWebServer()

    @After
    fun tearDown() {
        InitConfig.baseUrlOverride = null
        FlutterEngineCache.getInstance().clear()
        server.shutdown()
    }

    // MOE6: after the Dart side starts MoEngage, the app coming to the foreground syncs push-amp
    // campaigns: the push-amp module posts its query to {base}/v1/sdk/pelrotro/sync.
    @Test
    fun appForegroundSyncsCampaigns() {
        server.enqueue(MockResponse().setBody("""{"messagesInfo":[{"data":{"gcm_alert":"hi"}}],"on_app_open":true}"""))
        InitConfig.baseUrlOverride = server.url("/").toString()
        val app = ApplicationProvider.getApplicationContext<Application>()
        MethodChannel(FlutterEngineManager.getOrCreateEngine(app).dartExecutor.dartMessenger(), "com.selsadex.moengage_config")
            .invokeMethod("initialize", mapOf("enabled" to true, "workspaceId" to "WS_AMP", "dataCenter" to "DC1"))

        Robolectric.buildActivity(ComponentActivity::class.java).setup()

        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/v1/sdk/pelrotro/sync", request.path)
        val query = Json.parseToJsonElement(request.body.readUtf8()).jsonObject["query_params"]!!.jsonObject
        assertEquals("true", query["on_app_open"]!!.jsonPrimitive.content)
        assertEquals("0", query["last_updated"]!!.jsonPrimitive.content)
    }
}
