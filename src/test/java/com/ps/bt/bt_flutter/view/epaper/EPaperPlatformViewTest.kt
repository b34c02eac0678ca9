package com.ps.bt.bt_flutter.view.epaper

import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import app.flutter.engine.FlutterEngineManager
import com.ps.bt.bt_flutter.MainActivity
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class EPaperPlatformViewTest {

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val server = MockWebServer()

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

    /** Serves the Business Times archive of [dates] and its cover images. */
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

    /** What Dart does: pushes the service settings, then shows the e-paper platform view. */
    private fun showEPaper() {
        val engine = FlutterEngineCache.getInstance().get(FlutterEngineManager.getEngineCacheKey())!!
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

    // An archive without issues shows the empty content.
    @Test
    fun emptyArchiveShowsNoData() {
        online()
        serveArchive()
        showEPaper()
        waitFor { server.requestCount > 0 }
        compose.onNodeWithText("No issues to show.").assertExists()
    }
}
