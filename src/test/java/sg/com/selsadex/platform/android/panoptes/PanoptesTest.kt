/*
 * Builds PanoptesImpl the way the plugin does, then sends events and actions and checks what
 * reaches the destinations. One destination is a MockWebServer standing in for Neuron and
 * Segmento; others are recording Dispatcher objects supplied through creatorMap. Events travel
 * from sendEvent through the ruleset and payload enhancement to each destination's dispatcher. The
 * answers come back on the main looper or on background threads, which is why the tests poll with
 * awaitOnLooper or bounded loops. The errors list collects everything reported through
 * errorReportOption, and several tests require it to stay empty.
 */
package sg.com.selsadex.platform.android.panoptes

import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import analytics.eventmap.PanoptesEventMappings
import coreservices.CoreServices
import coreservices.MoEngageProvider2
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.delay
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
import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.robolectric.Robolectric
import sg.com.selsadex.platform.android.panoptes.dispatcher.AppInstallStatusTrackerImpl
import sg.com.selsadex.platform.android.panoptes.dispatcher.Dispatcher
import sg.com.selsadex.platform.android.panoptes.dispatcher.DispatcherFactory
import coreservices.MoEngageConfigurator
import com.moengage.core.MoEngage
import identity.UserIdentity
import sg.com.selsadex.platform.android.cablecar.segmento.storage.SegmentoDataStorageImpl
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction
import sg.com.selsadex.platform.android.panoptes.extensions.ads.getUserSegments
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

    // App Set's and Firebase Analytics' answers to the first event come through the main looper, which runs as on a device.
    private fun <T : Any> awaitOnLooper(next: () -> T?): T? = (1..200).firstNotNullOfOrNull { shadowOf(Looper.getMainLooper()).idle(); next() ?: null.also { Thread.sleep(100) } }

    /** Built as SPHMobilePluginModule builds it, then configured as the analytics channel does. */
    private fun panoptes(vararg destinations: AnalyticsServiceType, coreServices: CoreServices? = null): Panoptes =
        PanoptesImpl(
            application = app,
            platformLogger = TimberLogger(),
            errorReportOption = { errors += it },
            coreServices = coreServices ?: GlobalContext.get().getOrNull<CoreServices>() ?: MoEngageProvider2(TimberLogger()),
        ).apply {
            // Hooks the instance to the process lifecycle and to touch events, as the channel
            // does, before any config exists.
            installInLifecycle(ProcessLifecycleOwner.get().lifecycle)
            registerUserInteractions(app)
        }.updateConfig {
            // Only the given destinations are routed. Core services come from the argument if
            // given, else from Koin if it holds one, else from a new MoEngageProvider2.
            it.ruleset = PanoptesEventMappings.getEventMappings().withRulesets(eventDestinations = destinations.toSet())
            // Both Neuron and Segmento URLs point at the mock server, under different paths, so
            // the requests can be told apart by path.
            it.neuronConfig = NeuronConfig(
                apiKey = "key", appName = "bt", hostUrl = server.url("/neuron/events").toString(),
                segmentoConfig = NeuronConfig.SegmentoConfig(server.url("/segmento/").toString(), true, "secret"),
            )
        }

    // A configured Neuron destination gets a screen view as a CableCar POST,
    // its payload enhanced and filtered by the ruleset (click labels are kept from screen views).
    @Test
    fun screenViewReachesNeuronThroughTheRuleset() {
        // The single queued reply answers the first request the server receives.
        server.enqueue(MockResponse().setBody("""{"token":"t2","message":"ok"}"""))
        val panoptes = panoptes(AnalyticsServiceType.GoogleAnalytics, AnalyticsServiceType.Neuron)
        assertEquals(PanoptesConfig.BuildType.RELEASE, panoptes.config!!.buildType)

        panoptes.sendEvent(PanoptesEvent.ScreenView, mapOf("level2SiteName" to "News", "clickLabel" to "x", "url" to "https://bt.example/site/news/asia/1"))

        // A zero timeout makes takeRequest a non-blocking poll, so awaitOnLooper keeps the main
        // looper running between tries.
        val request = awaitOnLooper { server.takeRequest(0, TimeUnit.SECONDS) }!!
        assertEquals("/neuron/events", request.path)
        val body = JSONObject(request.body.readUtf8())
        assertEquals("bt", body.getString("publication"))
        assertEquals("key", body.getString("token"))
        val event = body.getJSONArray("browserEvents").getJSONObject(0)
        assertEquals("screen_load", event.getString("event"))
        assertEquals("News", event.getString("level2SiteName"))
        // No content_group key was sent, so the expected "news" has to be derived by the payload
        // enhancer.
        assertEquals("news", event.getString("content_group"))
        assertFalse(event.has("clickLabel"))
        assertTrue(errors.isEmpty())
    }

    // A login stores the user's id for CableCar; ad targeting then asks Neuron for
    // that user's segments, fetched from Segmento with signed headers.
    @Test
    fun userSegmentsComeFromSegmentoForTheLoggedInUser() {
        // This reply is the segments list for the later Segmento call.
        server.enqueue(MockResponse().setBody("""["sports","finance"]"""))
        val panoptes = panoptes(AnalyticsServiceType.GoogleAnalytics, AnalyticsServiceType.Neuron)
        panoptes.sendEvent(PanoptesEvent.UserLoggedIn, mapOf("mySPHUserId" to "u1", "visitorCategory" to "registered"))
        val deadline = System.currentTimeMillis() + 20_000
        // Polls the stored user id for up to 20 seconds, draining the main looper each round,
        // because the login event is stored asynchronously.
        while (runBlocking { SegmentoDataStorageImpl(app).readUserId() } != "u1" && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

        val segments = panoptes.getUserSegments()

        assertEquals(setOf("sports", "finance"), segments)
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/segmento/downstream/segments/users/u1", request.path)
        // Only the length of the signature header is checked, not its value.
        assertEquals(64, request.getHeader("x-signature")!!.length)
    }

    // The callback form reports a failing action, and an action for a service with no
    // dispatcher, through onError.
    @Test
    fun failingActionsReachOnError() {
        // Only Comscore is routed, so the Lotame action below has no dispatcher.
        val panoptes = panoptes(AnalyticsServiceType.Comscore)
        val failures = java.util.concurrent.LinkedBlockingQueue<Throwable>()
        panoptes.handleAction(PanoptesAction.NotifyComscoreUxActive, AnalyticsServiceType.Comscore, { }, { failures += it })
        panoptes.handleAction(PanoptesAction.GetLotameId, AnalyticsServiceType.Lotame, { }, { failures += it })

        // Each poll waits up to 5 seconds. The two failures may arrive in either order, so the
        // messages are matched with any.
        val messages = listOf(failures.poll(5, TimeUnit.SECONDS)!!, failures.poll(5, TimeUnit.SECONDS)!!).map { it.message!! }
        assertTrue(messages.any { "Comscore is not initialized" in it })
        assertTrue(messages.any { "No EventDispatcher found for AnalyticsServiceType: Lotame" in it })
    }

    // An event naming a visitor makes MoEngage's identity that visitor: stored, and told to
    // the core services' configurators once.
    @Test
    fun visitorOfAnEventBecomesTheMoEngageIdentity() {
        val identities = java.util.concurrent.LinkedBlockingQueue<UserIdentity>()
        // The configurator records each identity change it is told of.
        val coreServices = MoEngageProvider2(TimberLogger()).addConfigurator(object : MoEngageConfigurator {
            override fun configureMoEngage(moEngageBuilder: MoEngage.Builder) = Unit
            override fun onMoEngageInitialized() = Unit
            override fun onMoEngageIdentityChanged(identity: UserIdentity) { identities += identity }
        })
        val panoptes = panoptes(AnalyticsServiceType.GoogleAnalytics, AnalyticsServiceType.MoEngage, coreServices = coreServices)

        panoptes.sendEvent(PanoptesEvent.ScreenView, mapOf("visitorId" to "v1"))
        awaitOnLooper { identities.poll() }.let { assertEquals(errors.toString(), UserIdentity("v1"), it) }
        // A repeat of visitor v1 must not add a second identity, so the next identity polled is
        // expected to be v2.
        panoptes.sendEvent(PanoptesEvent.ScreenView, mapOf("visitorId" to "v1"))
        panoptes.sendEvent(PanoptesEvent.CustomAction, mapOf("visitorId" to "v2"))
        assertEquals(UserIdentity("v2"), awaitOnLooper { identities.poll() })
        assertTrue(errors.isEmpty())
        // The app version was recorded when MoEngage was set up, so the install is seen once.
        val tracker = AppInstallStatusTrackerImpl(app)
        // The stored app version must match the current one, which the test takes to mean the
        // install was recorded when MoEngage was set up.
        assertEquals(tracker.getAppVersionName(), runBlocking { tracker.readAppVersionName() })
    }

    // An event a service is still handling (it suspends) keeps the next one waiting, so
    // services get events in the order they were sent.
    @Test
    fun eventsReachServicesInTheOrderSent() {
        val names = ConcurrentLinkedQueue<String>()
        val calls = AtomicInteger()
        val recorder = object : Dispatcher {
            override fun configure(config: PanoptesConfig) = Unit
            // The payload enhancer asks the analytics service for its pseudo user id.
            override suspend fun dispatch(action: PanoptesAction): Any = "p1"
            override suspend fun trackEvent(eventName: String, eventPayload: Map<String, Any>) {
                // Only the first call waits 300 ms. If events were handled concurrently, the
                // second name would be recorded first and the final check would fail.
                if (calls.getAndIncrement() == 0) delay(300)
                names += eventName
            }
        }
        // The factory ignores its six arguments and returns this recorder for Google Analytics.
        val panoptes = PanoptesImpl(app, TimberLogger(), { errors += it }, MoEngageProvider2(TimberLogger()),
            creatorMap = mapOf(AnalyticsServiceType.GoogleAnalytics to DispatcherFactory { _, _, _, _, _, _ -> recorder }))
        panoptes.updateConfig { it.ruleset = PanoptesEventMappings.getEventMappings().withRulesets(eventDestinations = setOf(AnalyticsServiceType.GoogleAnalytics)) }
        val sent = listOf(PanoptesEvent.CustomAction, PanoptesEvent.ScreenView)
        sent.forEach { panoptes.sendEvent(it, mapOf("visitorId" to "v1")) }
        // The expected names are taken from the ruleset rather than written out, so a change to
        // the mappings does not break the test.
        val expected = sent.map { panoptes.config!!.ruleset.getEventName(AnalyticsServiceType.GoogleAnalytics, it)!! }
        awaitOnLooper { names.takeIf { expected.all(it::contains) } }
        // Filtering keeps only the two expected names, so other events the library sends itself do
        // not affect the order check.
        assertEquals(errors.toString(), expected, names.filter(expected::contains))
    }

    // The process lifecycle and each activity's touches reach the dispatchers: a finger
    // down tells them of the interaction, and the last activity stopping stops them.
    @Test
    fun lifecycleAndTouchesReachTheDispatchers() {
        val calls = mutableListOf<String>()
        val recorder = object : Dispatcher {
            override fun configure(config: PanoptesConfig) { calls += "configure" }
            override suspend fun trackEvent(eventName: String, eventPayload: Map<String, Any>) = Unit
            override fun initialize() { calls += "interaction" }
            override fun onResume() { calls += "resume" }
            override fun onStop() { calls += "stop" }
        }
        val panoptes = PanoptesImpl(app, TimberLogger(), { errors += it }, MoEngageProvider2(TimberLogger()),
            creatorMap = mapOf(AnalyticsServiceType.GoogleAnalytics to DispatcherFactory { _, _, _, _, _, _ -> recorder }))
        // createUnsafe skips the lifecycle's main-thread checks.
        val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry.createUnsafe(this) }
        panoptes.installInLifecycle(owner.lifecycle)
        panoptes.registerUserInteractions(app)
        // Configuring here produces "configure", and the ON_RESUME that follows produces "resume".
        panoptes.updateConfig { it.ruleset = it.ruleset.withRulesets(eventDestinations = setOf(AnalyticsServiceType.GoogleAnalytics)) }
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val now = SystemClock.uptimeMillis()
        // A down and a move are sent, but only one "interaction" is expected, so only the finger
        // going down counts.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE)) {
            controller.get().window.callback.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0f, 0f, 0))
        }
        // The owner never gets ON_STOP; the single "stop" is expected from this, the only
        // activity, stopping.
        controller.pause().stop()

        assertEquals(listOf("configure", "resume", "interaction", "stop"), calls)
    }
}
