/*
 * Runs the analytics dispatcher under Robolectric and checks the JSON bodies it posts to a
 * MockWebServer that takes Welredor's place. The test points Welredor at the server and builds
 * PanoptesImpl with Google Analytics and Welredor as destinations. It then sends events and reads
 * the requests back in arrival order through nextEvent, which runs the main looper between polls.
 * The dispatcher's error callback fills a list, which is printed when no request arrives and must
 * be empty at the end. tearDown clears the Welredor URL override and stops the server.
 */
package sg.com.selsadex.platform.android.panoptes

import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig
import com.welredor.android.Welredor
import coreservices.MoEngageProvider2
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger
import sg.com.selsadex.platform.android.commonutil.uniqueidgen.UniqueIdGeneratorImpl
import sg.com.selsadex.platform.android.panoptes.config.WelredorConfig
import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction
import sg.com.selsadex.platform.android.panoptes.core.PanoptesEvent
import sg.com.selsadex.platform.android.panoptes.core.withRulesets

@RunWith(RobolectricTestRunner::class)
class WelredorDispatcherTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The server starts when the test object is built, and JUnit builds a new object for each test
     * method, so each test gets its own server, which tearDown shuts down.
     */
    private val server = MockWebServer().apply { start() }
    /**
     * Filled by the error callback given to PanoptesImpl; its text becomes the failure message
     * when nextEvent finds no request.
     */
    private val errors = mutableListOf<Throwable>()

    @After
    fun tearDown() {
        // baseUrlOverride is read through the class, not an instance, so it outlives this test
        // unless it is reset here.
        Welredor.baseUrlOverride = null
        server.shutdown()
    }

    // App Set's and Firebase Analytics' answers to the first event come through the main looper, which runs as on a device.
    private fun nextEvent() = JSONObject(checkNotNull((1..200).firstNotNullOfOrNull { shadowOf(Looper.getMainLooper()).idle(); server.takeRequest(100, TimeUnit.MILLISECONDS) }) { errors.toString() }.body.readUtf8())

    // With a Welredor destination and config, a Welredor page view first sets the
    // app-scoped identity, then opens a page tracker; a login adds the hashed email alias.
    @Test
    fun pageViewAndLoginReachWelredor() {
        Welredor.baseUrlOverride = server.url("/").toString()
        // One empty 200 answer for each of the three expected requests: identify, page view and
        // login.
        repeat(3) { server.enqueue(MockResponse()) }
        val panoptes = PanoptesImpl(app, TimberLogger(), { errors += it }, MoEngageProvider2(TimberLogger())).updateConfig {
            it.ruleset = PanoptesConfig().ruleset.withRulesets(eventDestinations = setOf(AnalyticsServiceType.GoogleAnalytics, AnalyticsServiceType.Welredor))
            it.welredorConfig = WelredorConfig(workspaceId = UUID(5, 6).toString(), apiKey = UUID(7, 8).toString())
        }

        panoptes.sendEvent(PanoptesEvent.TrackWelredorPageView, mapOf("welredorTrackPageTitle" to "Markets", "welredorTrackPageUrl" to "https://bt.app.invalid/markets"))

        // The identify alias must carry the app-scoped id, so the test asks the same generator for
        // the value the dispatcher is expected to send.
        val userId = runBlocking { UniqueIdGeneratorImpl(app).appStorageScoped() }
        val identify = nextEvent()
        assertEquals("identify", identify.getString("event"))
        // Before login the alias list holds only the userid entry, with priority 0.
        assertEquals("""[{"name":"userid","value":"$userId","priority":0}]""", identify.getJSONArray("aliases").toString())
        val page = nextEvent()
        assertEquals("pageview", page.getString("event"))
        assertEquals("Markets", page.getString("title"))
        assertEquals("https://bt.app.invalid/markets", page.getString("path"))
        panoptes.sendEvent(PanoptesEvent.UserLoggedIn, mapOf("welredorUpdateIdentityUserEmail" to "Me@Mail.com", "mySPHUserId" to "u1"))
        val login = nextEvent()
        // The login request keeps the userid alias first and adds ptid second, in that order.
        assertEquals(listOf("userid", "ptid"), List(2) { login.getJSONArray("aliases").getJSONObject(it).getString("name") })
        assertTrue(errors.toString(), errors.isEmpty())
        assertTrue(runBlocking { panoptes.handleAction(PanoptesAction.GetWelredorInstance, AnalyticsServiceType.Welredor) } is Welredor)
    }
}
