package sg.com.selsadex.platform.android.panoptes

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import analytics.eventmap.PanoptesEventMappings
import coreservices.CoreServices
import coreservices.MoEngageProvider2
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger
import sg.com.selsadex.platform.android.panoptes.config.NeuronConfig
import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig
import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType
import sg.com.selsadex.platform.android.panoptes.core.PanoptesEvent
import sg.com.selsadex.platform.android.panoptes.core.withRulesets

@RunWith(RobolectricTestRunner::class)
class PanoptesTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = MockWebServer().apply { start() }
    private val errors = mutableListOf<Throwable>()

    @After
    fun stopServer() = server.shutdown()

    /** Built as SPHMobilePluginModule builds it, then configured as the analytics channel does. */
    private fun panoptes(vararg destinations: AnalyticsServiceType): Panoptes =
        PanoptesImpl(
            application = app,
            platformLogger = TimberLogger(),
            errorReportOption = { errors += it },
            coreServices = GlobalContext.get().getOrNull<CoreServices>() ?: MoEngageProvider2(TimberLogger()),
        ).apply {
            installInLifecycle(ProcessLifecycleOwner.get().lifecycle)
            registerUserInteractions(app)
        }.updateConfig {
            it.ruleset = PanoptesEventMappings.getEventMappings().withRulesets(eventDestinations = destinations.toSet())
            it.neuronConfig = NeuronConfig(
                apiKey = "key", appName = "bt", hostUrl = server.url("/neuron/events").toString(),
                segmentoConfig = NeuronConfig.SegmentoConfig(server.url("/segmento/").toString(), true, "secret"),
            )
        }

    // PAN1 + PAN3 + PAN6: a configured Neuron destination gets a screen view as a CableCar POST,
    // its payload enhanced and filtered by the ruleset (click labels are kept from screen views).
    @Test
    fun screenViewReachesNeuronThroughTheRuleset() {
        server.enqueue(MockResponse().setBody("""{"token":"t2","message":"ok"}"""))
        val panoptes = panoptes(AnalyticsServiceType.GoogleAnalytics, AnalyticsServiceType.Neuron)
        assertEquals(PanoptesConfig.BuildType.RELEASE, panoptes.config!!.buildType)

        panoptes.sendEvent(PanoptesEvent.ScreenView, mapOf("level2SiteName" to "News", "clickLabel" to "x", "url" to "https://bt.example/site/news/asia/1"))

        val request = server.takeRequest(20, TimeUnit.SECONDS)!!
        assertEquals("/neuron/events", request.path)
        val body = JSONObject(request.body.readUtf8())
        assertEquals("bt", body.getString("publication"))
        assertEquals("key", body.getString("token"))
        val event = body.getJSONArray("browserEvents").getJSONObject(0)
        assertEquals("screen_load", event.getString("event"))
        assertEquals("News", event.getString("level2SiteName"))
        assertEquals("news", event.getString("content_group"))
        assertFalse(event.has("clickLabel"))
        assertTrue(errors.isEmpty())
    }
}
