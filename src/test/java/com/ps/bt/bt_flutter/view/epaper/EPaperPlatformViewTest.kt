package com.ps.bt.bt_flutter.view.epaper

import analytics.event.CCIEventModel
import analytics.event.DeviceInfoData
import analytics.event.EventTrackerImpl
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.LoadParams
import android.graphics.pdf.RenderParams
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import androidx.core.content.FileProvider
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import android.net.Uri
import java.io.File
import org.robolectric.Robolectric
import sg.com.selsadex.platform.android.epaper.crop.EPaperPdfCropperActivity
import sg.com.selsadex.platform.android.epaper.ui.DialogActivity
import android.graphics.Bitmap
import app.datetime.parseDate
import c9.IssueManager
import c9.IssueServer
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern
import sg.com.selsadex.platform.android.epaper.customreader.CustomReaderActivity
import app.epaper.PaperBoyPageData
import sg.com.selsadex.platform.android.epaper.database.CoverInfo
import sg.com.selsadex.platform.android.epaper.database.PaperBoyIssueDao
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
import com.valtalia.enews.reader.ReaderActivity
import com.valtalia.enews.reader.PagesFragment
import com.valtalia.enews.R
import android.view.View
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
@Config(shadows = [EPaperPlatformViewTest.BlankPdfPages::class])
@RunWith(RobolectricTestRunner::class)
class EPaperPlatformViewTest {

    /** Robolectric has no pdfium (nor PdfDocument's writer): PdfRenderer opens one blank page of the file's MediaBox size. */
    @Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
    class BlankPdfPages {
        private var size = listOf(0, 0)

        @Implementation
        fun create(input: ParcelFileDescriptor, params: LoadParams?) {
            val pdf = FileInputStream(input.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
            size = Regex("""/MediaBox\s*\[0 0 (\d+) (\d+)]""").find(pdf)!!.groupValues.drop(1).map(String::toInt)
        }
        @Implementation fun getNumPages() = 1
        @Implementation fun getPageWidth(page: Int) = size[0]
        @Implementation fun getPageHeight(page: Int) = size[1]
        @Implementation fun retainPage(page: Int) = Unit
        @Implementation fun releasePage(page: Int) = Unit
        @Implementation fun ensurePdfDestroyed() = Unit
        @Implementation
        fun renderPage(page: Int, bitmap: Bitmap, clip: Rect?, matrix: Matrix?, params: RenderParams?, print: Boolean) = Unit
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val server = MockWebServer()
    /** The issue of 2026-12-16, two pages, on the reader's issue server. */
    private val issueServer = IssueServer(mapOf(
        "/bt/d/i1/OPS/cciobjects.json" to """{"title":"Morning","date":"2026-12-16","publicationName":"bt","pages":[
            ${page("p1", "1")},${page("p2", "2")}],"articles":[{"id":"a1","attributes":{"Headline":"News"},
            "content":[{"kind":"Text","reference":"a1.html"}],"children":[],"resources":{"a1.html":"5"}}]}""",
        "/bt/d/i1/OPS/p.jpg" to "page",
        "/bt/d/i1/OPS/a1.html" to "<p>a</p>",
    ))

    /** The server's answer to the issue URL request of the archive's first issue. */
    private var readerUrlResponse: () -> MockResponse = {
        MockResponse().setBody("""{"code":200,"data":{"issue":{"id":1,"readerUrl":"${issueServer.server.url("/bt/d/i1")}"}}}""")
    }

    private fun page(id: String, name: String) = """{"id":"$id","resources":{"p.jpg":"4"},"articles":["a1"],
        "attributes":{"ObjectWidth":100,"ObjectHeight":150,"LayoutDeskCont":"","SectionName":"Front","Name":"$name"},"content":[]}"""

    // A fetched archive schedules the clean-up worker.
    @Before
    fun setUp() = WorkManagerTestInitHelper.initializeTestWorkManager(compose.activity)

    @After
    fun tearDown() {
        server.shutdown()
        issueServer.shutdown()
        FlutterEngineCache.getInstance().clear()
        // FileProvider keeps the paths it resolved for the sandbox; each test has its own cache folder.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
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
                request.path!! == "/reader-url?pub=bt&id=1" -> readerUrlResponse()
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

    // The platform view the registered factory creates shows the e-paper home (its
    // top bar with the archives button) once the archive has covers.
    @Test
    fun platformViewShowsTheEPaperHome() {
        online()
        serveArchive("2026-12-16", "2026-12-15")
        showEPaper()
        waitFor { compose.onAllNodesWithContentDescription("Archives").fetchSemanticsNodes().isNotEmpty() }
    }

    // The onboarding tutorial shows over the first covers; its button dismisses it and the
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

    // The archives button opens the calendar: Dart gets the toggle and the analytics event,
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

    // A reader event reaches Dart's e-paper analytics as its e-paper event.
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

    // Offline, with no stored covers, the e-paper shows the no-internet content.
    @Test
    fun offlineShowsNoInternet() {
        shadowOf(compose.activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        serveArchive("2026-12-16")
        showEPaper()
        waitFor { compose.onAllNodesWithText("No internet connection").fetchSemanticsNodes().isNotEmpty() }
    }

    /** Waits until the e-paper has started the reader; the intent that started it. */
    private fun readerStarted(button: String = "READ NOW"): Intent {
        var reader: Intent? = null
        waitFor {
            reader = reader ?: shadowOf(compose.activity).nextStartedActivity
            // The cover's button is back from the download's loader: the download's last state is in.
            reader != null && compose.onAllNodesWithText(button).fetchSemanticsNodes().isNotEmpty()
        }
        assertEquals(CustomReaderActivity::class.java.name, reader!!.component!!.className)
        return reader!!
    }

    // A tap on the cover's button resolves the issue's URL on the server; the reader's
    // issue manager downloads the issue from it and the e-paper reader opens with it.
    @Test
    fun coverTapDownloadsIssueAndOpensReader() {
        online()
        issueServer.start()
        serveArchive("2026-12-16")
        EPaperSharedPreference(compose.activity).setMessage(OnboardingStep.StartReading.key)
        showEPaper()
        waitFor { compose.onAllNodesWithText("READ NOW").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("READ NOW").performClick()
        assertEquals("Morning", IssueManager.getInstance()[readerStarted().getStringExtra(ReaderActivity.EXTRA_ISSUE_ID)!!].title)
    }

    // Offline, the cover of a stored date offers "Continue reading" and opens its
    // downloaded issue at the page last read.
    @Test
    fun offlineCoverOpensDownloadedIssueAtSavedPage() {
        issueServer.start()
        val issue = issueServer.download("/bt/d/i1")
        val date = "2026-12-16".parseDate(FormatPattern.YearMonthDay)!!
        runBlocking { GlobalContext.get().get<PaperBoyIssueDao>().insertIssues(listOf(CoverInfo(1, "", "", date, "bt"))) }
        EPaperSharedPreference(compose.activity).run {
            setMessage(OnboardingStep.StartReading.key)
            setSelections(mapOf("bt" to listOf(PaperBoyPageData(publishedDate = "2026-12-16", pageNumber = "2", pageId = "p2", pageSection = "Front"))))
        }
        shadowOf(compose.activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        showEPaper()
        waitFor { compose.onAllNodesWithText("CONTINUE READING").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("CONTINUE READING").performClick()
        assertEquals(issue.issueId, readerStarted("CONTINUE READING").getStringExtra(ReaderActivity.EXTRA_ISSUE_ID))
        assertEquals(1, issue.currentIndex)
    }

    // After reading page 2 of the issue the cover opened, back on the home the cover
    // offers "Continue reading", an unread date picked in Dart's calendar does not, the read date
    // again does, and so does a newly created e-paper view; offline, its tap opens the downloaded
    // issue at page 2.
    @Test
    fun readPageIsContinuedFromTheCover() {
        online()
        issueServer.start()
        serveArchive("2026-12-16", "2026-12-15")
        EPaperSharedPreference(compose.activity).setMessage(OnboardingStep.StartReading.key)
        showEPaper()
        waitFor { compose.onAllNodesWithText("READ NOW").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("READ NOW").performClick()
        val reader = Robolectric.buildActivity(CustomReaderActivity::class.java, readerStarted()).setup().visible()
        // The reader turned to page 2, where its full-screen button is tapped (a reader event).
        (reader.get().supportFragmentManager.fragments.first().childFragmentManager.fragments[0] as PagesFragment).pager!!.currentItem = 1
        reader.get().findViewById<View>(R.id.full_screen_toggle_button).performClick()
        reader.pause().stop().destroy()
        waitFor { compose.onAllNodesWithText("CONTINUE READING").fetchSemanticsNodes().isNotEmpty() }
        val channel = MethodChannel(engine.dartExecutor.dartMessenger(), MainActivity.EPAPER_CHANNEL)
        channel.invokeMethod("selectDate", "2026-12-15")
        waitFor { compose.onAllNodesWithText("Tuesday, 15 December 2026").fetchSemanticsNodes().isNotEmpty() }
        waitFor { compose.onAllNodesWithText("READ NOW").fetchSemanticsNodes().isNotEmpty() }
        channel.invokeMethod("selectDate", "2026-12-16")
        waitFor { compose.onAllNodesWithText("CONTINUE READING").fetchSemanticsNodes().isNotEmpty() }
        showEPaper()
        waitFor { compose.onAllNodesWithText("Wednesday, 16 December 2026").fetchSemanticsNodes().isNotEmpty() }
        waitFor { compose.onAllNodesWithText("CONTINUE READING").fetchSemanticsNodes().isNotEmpty() }
        shadowOf(compose.activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        compose.onNodeWithText("CONTINUE READING").performClick()
        var again: Intent? = null
        waitFor { again = again ?: shadowOf(compose.activity).nextStartedActivity; again != null }
        assertEquals(1, IssueManager.getInstance()[again!!.getStringExtra(ReaderActivity.EXTRA_ISSUE_ID)!!].currentIndex)
    }

    // A date Dart's calendar chose shows that date's cover; text that is not a date is
    // answered with an error.
    @Test
    fun dateChosenInDartsCalendarShowsItsCover() {
        online()
        serveArchive("2026-12-16", "2026-12-15")
        EPaperSharedPreference(compose.activity).setMessage(OnboardingStep.StartReading.key)
        showEPaper()
        waitFor { compose.onAllNodesWithText("Wednesday, 16 December 2026").fetchSemanticsNodes().isNotEmpty() }
        val channel = MethodChannel(engine.dartExecutor.dartMessenger(), MainActivity.EPAPER_CHANNEL)
        channel.invokeMethod("selectDate", "2026-12-15")
        waitFor { compose.onAllNodesWithText("Tuesday, 15 December 2026").fetchSemanticsNodes().isNotEmpty() }
        var error: String? = null
        channel.invokeMethod("selectDate", "15 December", object : MethodChannel.Result {
            override fun success(result: Any?) = Unit
            override fun error(code: String, message: String?, details: Any?) { error = code }
            override fun notImplemented() = Unit
        })
        assertEquals("INVALID_DATE", error)
    }

    // A refused issue URL (401, the sign-in token expired) asks Dart to refresh the token and opens no reader.
    @Test
    fun refusedIssueUrlRefreshesToken() {
        online()
        readerUrlResponse = { MockResponse().setResponseCode(401).setBody("""{"code":401,"message":"Token expired"}""") }
        serveArchive("2026-12-16")
        EPaperSharedPreference(compose.activity).setMessage(OnboardingStep.StartReading.key)
        val toDart = mutableListOf<String>()
        showEPaper()
        MethodChannel(engine.dartExecutor.dartMessenger(), MainActivity.AUTHORIZATION_CHANNEL).setMethodCallHandler { call, result ->
            toDart += call.method
            result.success(null)
        }
        waitFor { compose.onAllNodesWithText("READ NOW").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("READ NOW").performClick()
        waitFor { toDart.isNotEmpty() }
        assertEquals(listOf("refreshToken"), toDart)
        assertEquals(null, shadowOf(compose.activity).nextStartedActivity)
    }

    // The share pop-up opened on a page image shares it as a JPEG: the page under the
    // publication's header, written to the cache folder the file provider serves.
    @Test
    fun sharePopUpSharesPageAsJpeg() {
        val context = compose.activity
        val target = ComponentName("com.example.share", "com.example.share.Share")
        shadowOf(context.packageManager).run {
            addActivityIfNotPresent(target)
            addIntentFilterForActivity(target, IntentFilter(Intent.ACTION_SEND, "image/*").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        val page = File(context.cacheDir, "images/page.png").apply { parentFile!!.mkdirs() }
        page.outputStream().use { Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(context, DialogActivity::class.java).setData(Uri.fromFile(page))
            .putExtra(CustomReaderActivity.EXTRA_PUBLICATION, "The Business Times")
            .putExtra(EPaperPdfCropperActivity.EXTRA_DATE, "2026-12-17")
        val controller = Robolectric.buildActivity(DialogActivity::class.java, intent).setup().visible()
        try {
            compose.onNodeWithContentDescription("Share").performClick()
            var chooser: Intent? = null
            waitFor { chooser = chooser ?: shadowOf(controller.get()).nextStartedActivity; chooser != null }
            val sent = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("image/jpeg", sent.type)
            val uri = sent.getParcelableExtra<android.os.Parcelable>(Intent.EXTRA_STREAM).toString()
            assertTrue(uri, uri.startsWith("content://com.ps.bt.provider/sph_epaper/epaper_share_"))
            val bytes = File(context.cacheDir, "sph_epaper/" + Uri.parse(uri).lastPathSegment).readBytes()
            val jpeg = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            assertEquals(60 + 2 * (10 * context.resources.displayMetrics.density).toInt(), jpeg.width)
            assertTrue(jpeg.height > 90)
        } finally {
            controller.pause().stop().destroy()
        }
    }

    // The cropper opened on a PDF page as the reader's crop item hands it on shares the
    // crop (the whole page at first) as a JPEG at 300 dpi, written to the cache folder the file provider serves.
    @Test
    fun cropperSharesPdfPageAsJpeg() {
        val context = compose.activity
        val target = ComponentName("com.example.share", "com.example.share.Share")
        shadowOf(context.packageManager).run {
            addActivityIfNotPresent(target)
            addIntentFilterForActivity(target, IntentFilter(Intent.ACTION_SEND, "image/*").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        val pdf = File(context.cacheDir, "page.pdf")
        pdf.writeText("%PDF-1.4\n1 0 obj <</Type /Page /MediaBox [0 0 144 216]>> endobj\n%%EOF\n")
        val intent = Intent(context, EPaperPdfCropperActivity::class.java)
            .putExtra(EPaperPdfCropperActivity.EXTRA_INPUT_FILE_PATH, Uri.fromFile(pdf).toString())
            .putExtra(CustomReaderActivity.EXTRA_PUBLICATION, "The Business Times")
            .putExtra(EPaperPdfCropperActivity.EXTRA_DATE, "2026-12-17")
        val controller = Robolectric.buildActivity(EPaperPdfCropperActivity::class.java, intent).setup().visible()
        try {
            waitFor { compose.onAllNodesWithContentDescription("PDF Preview").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("Share").performClick()
            var chooser: Intent? = null
            waitFor { chooser = chooser ?: shadowOf(controller.get()).nextStartedActivity; chooser != null }
            val uri = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<android.os.Parcelable>(Intent.EXTRA_STREAM)
            assertEquals("content://com.ps.bt.provider/images/epaper_bt_2026-12-17.jpg", uri.toString())
            val jpeg = BitmapFactory.decodeFile(File(context.cacheDir, "images/epaper_bt_2026-12-17.jpg").path)
            assertEquals(600 to 900, jpeg.width to jpeg.height)
        } finally {
            controller.pause().stop().destroy()
        }
    }
}
