package com.ps.bt.bt_flutter.view.epaper

import analytics.event.CCIEventModel
import analytics.event.DeviceInfoData
import analytics.event.EventTrackerImpl
import android.graphics.Bitmap
import com.valtalia.enews.events.CCIEventActionEnum
import com.valtalia.enews.events.CCIEventContextEnum
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.epaper.OnboardingStep
import app.flutter.engine.FlutterEngineManager
import com.ps.bt.bt_flutter.MainActivity
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import sg.com.selsadex.platform.android.epaper.viewmodels.EPaperSharedPreference

// Its own sandbox (native graphics): compositions that earlier test classes leave running in the
// shared sandbox keep Compose from ever being idle for the test rule.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class EPaperPlatformViewTest {

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val server = MockWebServer()

    // A fetched archive schedules the clean-up worker (EPA7).
    @Before
    fun setUp() = WorkManagerTestInitHelper.initializeTestWorkManager(compose.activity)

    @After
    fun tearDown() {
        server.shutdown()
        FlutterEngineCache.getInstance().clear()
    }

    private fun online() {
        val manager = compose.activity.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    /** Serves the BUSINESS_TIMES publication's archive of [dates] and its cover images. */
    private fun serveArchive(vararg dates: String) {
        val png = Buffer().apply {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, outputStream())
        }
        val issues = dates.mapIndexed { i, date ->
            """{"id":${i + 1},"coverImageUri":"${server.url("/covers/$i.png")}","publishedDate":"$date","readerUrl":"r$i"}"""
        }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.startsWith("/archives?pub=bt") ->
                    MockResponse().setBody("""{"code":200,"data":{"issues":[${issues.joinToString(",")}]}}""")
                request.path!!.startsWith("/covers/") -> MockResponse().setBody(png.clone()).setHeader("Content-Type", "image/png")
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    private val engine get() = FlutterEngineCache.getInstance().get(FlutterEngineManager.getEngineCacheKey())!!

    /** What Dart does: pushes the service settings, then shows the e-paper platform view. */
    private fun showEPaper() {
        MethodChannel(engine.dartExecutor.dartMessenger(), MainActivity.SERVICE_CONFIG_CHANNEL)
            .invokeMethod("configuration", mapOf("baseURL" to server.url("/").toString(), "apiKey" to "k"))
        compose.runOnUiThread {
            val view = engine.platformViewsController.registry
                .create(compose.activity, MainActivity.EPAPER_VIEW_TYPE, 0, null)
            compose.activity.setContentView(view.view)
        }
    }

    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    // EPA11, EPA15: the platform view the registered factory creates shows the e-paper home (its
    // top bar with the archives button) once the archive has covers.
    @Test
    fun platformViewShowsTheEPaperHome() {
        online()
        serveArchive("2026-12-16", "2026-12-15")
        showEPaper()
        waitFor { compose.onAllNodesWithContentDescription("Archives").fetchSemanticsNodes().isNotEmpty() }
    }

    // EPA8: the onboarding tutorial shows over the first covers; its button dismisses it and the
    // step is kept as seen in the e-paper preferences.
    @Test
    fun onboardingTutorialIsDismissedAndRemembered() {
        online()
        serveArchive("2026-12-16")
        showEPaper()
        waitFor { compose.onAllNodesWithText("START READING").fetchSemanticsNodes().size == 2 }
        compose.onAllNodesWithText("START READING").onLast().performClick()
        compose.onAllNodesWithText("START READING").assertCountEquals(0)
        assertTrue(OnboardingStep.StartReading.key in EPaperSharedPreference(compose.activity).getEntries())
    }

    // EPA9: the archives button opens the calendar: Dart gets the toggle and the analytics event,
    // and the bar shows the close button.
    @Test
    fun calendarButtonTellsDart() {
        online()
        serveArchive("2026-12-16")
        EPaperSharedPreference(compose.activity).setMessage(OnboardingStep.StartReading.key)
        val toDart = mutableListOf<Pair<String, Any?>>()
        showEPaper()
        MethodChannel(engine.dartExecutor.dartMessenger(), MainActivity.EPAPER_CHANNEL).setMethodCallHandler { call, result ->
            toDart += call.method to (call.arguments as? Map<*, *>)?.get("eventName")
            result.success(null)
        }
        waitFor { compose.onAllNodesWithContentDescription("Archives").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Archives").performClick()
        compose.onNodeWithContentDescription("Close").assertExists()
        assertEquals(listOf("ePaperAnalyticsEvent" to "calendar_button_clicked", "calendarToggle" to null), toDart)
    }

    // EPA5: a reader event reaches Dart's e-paper analytics as its e-paper event.
    @Test
    fun readerEventsReachDart() {
        online()
        serveArchive("2026-12-16")
        val toDart = mutableListOf<Any?>()
        showEPaper()
        MethodChannel(engine.dartExecutor.dartMessenger(), MainActivity.EPAPER_CHANNEL).setMethodCallHandler { call, result ->
            toDart += (call.arguments as? Map<*, *>)?.get("eventName")
            result.success(null)
        }
        waitFor { server.requestCount > 0 }
        EventTrackerImpl.getInstance().logEventImmediately(CCIEventModel(CCIEventContextEnum.CCIEventContextEmbedKitPageView,
            CCIEventActionEnum.CCIEventActionEmbedKitCropComplete, "page", 0f, null, DeviceInfoData("15", "portrait", "now")))
        assertEquals(listOf("crop_complete"), toDart)
    }

    // EPA10: offline, with no stored covers, the e-paper shows the no-internet content.
    @Test
    fun offlineShowsNoInternet() {
        shadowOf(compose.activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        serveArchive("2026-12-16")
        showEPaper()
        waitFor { compose.onAllNodesWithText("No internet connection").fetchSemanticsNodes().isNotEmpty() }
    }
}
