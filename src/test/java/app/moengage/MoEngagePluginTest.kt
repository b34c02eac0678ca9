/*
 * Calls the MoEngage configuration method channel on a Flutter engine the way Dart does, then
 * checks how the MoEngage SDK's default instance ends up configured. The initialize helper reads
 * the reply straight after invokeMethod, so these assertions depend on the handler answering
 * within that call. The engine cache is cleared after every test so that the next
 * getOrCreateEngine does not find this engine cached. Together the tests cover a debug start and a
 * live start, plus calls that leave MoEngage off.
 */
package app.moengage

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.flutter.engine.FlutterEngineManager
import com.moengage.core.DataCenter
import com.moengage.core.LogLevel
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.model.MoEngageEnvironment
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoEngagePluginTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun clearEngine() = FlutterEngineCache.getInstance().clear()

    /** Calls `initialize` as the Dart side does; returns the reply (error code on failure). */
    private fun initialize(arguments: Map<String, Any?>): Any? {
        val engine = FlutterEngineManager.getOrCreateEngine(app)
        // "no reply" stays if no result callback ran before the return, which makes any assertion
        // on null fail.
        var reply: Any? = "no reply"
        MethodChannel(engine.dartExecutor.dartMessenger(), "com.selsadex.moengage_config")
            .invokeMethod("initialize", arguments, object : MethodChannel.Result {
                override fun success(result: Any?) { reply = result }
                // On failure only the error code is kept, for example "MISSING_CONFIG".
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = errorCode }
                override fun notImplemented() { reply = "notImplemented" }
            })
        return reply
    }

    // The Dart side's initialize starts MoEngage with its settings through the core
    // services, and MoEngageSdkListener then turns on ad-id tracking.
    @Test
    fun initializeStartsMoEngageWithTheSettings() {
        // With no isDebug entry the start counts as debug, giving the TEST environment and VERBOSE
        // logs checked below; "DC3" maps to DATA_CENTER_3.
        val reply = initialize(mapOf("enabled" to true, "workspaceId" to "WS_DEBUG", "dataCenter" to "DC3", "publication" to "bt"))

        assertEquals(null, reply)
        val instance = SdkInstanceManager.defaultInstance!!
        assertEquals("WS_DEBUG", instance.initConfig.appId)
        assertEquals(DataCenter.DATA_CENTER_3, instance.initConfig.dataCenter)
        assertEquals(MoEngageEnvironment.TEST, instance.initConfig.environmentConfig.environment)
        assertEquals(LogLevel.VERBOSE, instance.initConfig.log.level)
        // Ad-id tracking shows up as a flag in the preferences file named after the workspace id.
        assertTrue(app.getSharedPreferences("moengage_WS_DEBUG", Context.MODE_PRIVATE).getBoolean("ad_id_tracking", false))

        // A release start goes live, keeps the default logs, and an unknown data centre is DC1.
        initialize(mapOf("enabled" to true, "workspaceId" to "WS_LIVE", "dataCenter" to "dc9", "isDebug" to false))
        // The default instance is read again because the second initialize replaced it with the
        // WS_LIVE one.
        val live = SdkInstanceManager.defaultInstance!!.initConfig
        assertEquals("WS_LIVE", live.appId)
        assertEquals(DataCenter.DATA_CENTER_1, live.dataCenter)
        assertEquals(MoEngageEnvironment.LIVE, live.environmentConfig.environment)
        assertEquals(LogLevel.INFO, live.log.level)
    }

    @Test
    fun disabledOrWithoutWorkspaceMoEngageStaysOff() {
        // Without "enabled" the call succeeds with a null reply but starts nothing. An empty
        // workspace id is refused by the channel itself with MISSING_CONFIG.
        assertEquals(null, initialize(mapOf("workspaceId" to "WS_OFF")))
        assertEquals("MISSING_CONFIG", initialize(mapOf("enabled" to true, "workspaceId" to "")))
        // A blank workspace passes the channel but is no valid MoEngageConfig: MoEngage stays off.
        assertEquals(null, initialize(mapOf("enabled" to true, "workspaceId" to " ")))
        // Read with ?. because there may be no default instance at all; whichever id there is must
        // not be one of the refused workspaces.
        val started = SdkInstanceManager.defaultInstance?.instanceMeta?.instanceId
        assertNotEquals("WS_OFF", started)
        assertNotEquals(" ", started)
    }
}
