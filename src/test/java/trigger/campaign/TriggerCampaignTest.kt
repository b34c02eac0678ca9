package trigger.campaign

import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import app.campaign.trigger.CampaignEvaluationListener
import app.campaign.trigger.EnrichedEvent
import app.campaign.trigger.TriggerCampaignData
import com.ps.bt.bt_flutter.MainActivity
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.model.Event
import com.moengage.trigger.evaluator.internal.models.CampaignFailureReason
import com.moengage.trigger.evaluator.internal.models.CampaignModule
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TriggerCampaignTest {

    @After
    fun clearEngine() = FlutterEngineCache.getInstance().clear()

    // Once the Dart side has started MoEngage, the trigger module hears the events the core
    // tracks (the screen views Dart sends on the analytics channel): an event that meets a
    // campaign's primary condition completes its path and the campaign's module is told, with that
    // event; one that does not meet it is passed over.
    @Test
    fun trackedEventFiresCampaign() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A device starts WorkManager from the library's start-up provider; this build merges no manifests.
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!.dartExecutor.dartMessenger()
        MethodChannel(dart, "com.selsadex.moengage_config").invokeMethod("initialize", mapOf("enabled" to true, "workspaceId" to "WS_TRIGGER", "dataCenter" to "DC1"))
        val instance = SdkInstanceManager.defaultInstance!!
        val fired = LinkedBlockingQueue<Map<String, Event>>()
        TriggerEvaluatorFacade.registerEvaluationListener(instance, CampaignModule.IN_APP, object : CampaignEvaluationListener {
            override fun onCampaignEvaluationSuccess(campaignIds: Map<String, Event>) { fired += campaignIds }
            override fun onCampaignEvaluationFailed(failureReason: CampaignFailureReason, campaignIds: Set<String>) {}
            override fun onTriggerEvaluationFailed(campaignIds: Map<String, EnrichedEvent>) {}
        })
        val section = """{"filters":[{"name":"section","negate":false,"case_sensitive":false,"value":"Markets","value1":null,
            "value_type":null,"operator":"is","data_type":"string","array_filter_type":null}]}"""
        val trigger = """{"primary_condition":{"included_filters":{"filters":[{"action_name":"Screen View","executed":true,"attributes":$section}]}}}"""
        TriggerEvaluatorFacade.addCampaigns(app, instance, CampaignModule.IN_APP,
            mutableListOf(TriggerCampaignData("c1", JSONObject(trigger), System.currentTimeMillis() + 3_600_000)))
        val setUp = CountDownLatch(1)
        instance.taskHandler.submitRunnable { setUp.countDown() }
        setUp.await(5, TimeUnit.SECONDS)

        val analytics = MethodChannel(dart, "flutter_sph_mobile/analytics")
        analytics.invokeMethod("configure", mapOf("config" to JSONObject(mapOf("neuronAppName" to "", "neuronApiKey" to "",
            "neuronBaseUrl" to "", "segmentoConfig" to mapOf("base_url" to "", "signing_key" to ""), "gfkConfigUrl" to "",
            "gfkMediaId" to "", "comScorePublisherId" to "", "comScoreApplicationName" to "", "singularApiKey" to "",
            "singularApiSecret" to "", "deviceId" to "dev-1")).toString()))
        for (section in listOf("Tech", "markets")) analytics.invokeMethod("sendScreenView", mapOf("data" to """{"section":"$section"}"""))

        // App Set's and Firebase Analytics' answers to the first event come through the main looper, which runs as on a device.
        val campaigns = (1..100).firstNotNullOfOrNull { shadowOf(Looper.getMainLooper()).idle(); fired.poll(100, TimeUnit.MILLISECONDS) }!!
        assertEquals(setOf("c1"), campaigns.keys)
        assertEquals("markets", campaigns.getValue("c1").attributes.getString("section"))
    }
}
