package sg.com.selsadex.platform.android.epaper

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import analytics.event.DownloadError
import app.article.Issue2
import c9.DownloadListener
import c9.IssueManager
import com.valtalia.enews.protocol.http.FilesDownloadManager
import com.valtalia.enews.reader.ReaderActivity
import com.valtalia.enews.settings.CCISettingsManager
import com.valtalia.enews.util.AppStorage
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sg.com.selsadex.platform.android.epaper.customreader.CustomReaderActivity

@RunWith(RobolectricTestRunner::class)
class PaperBoyIssueRepositoryImplTest {
    private val server = MockWebServer()
    private val page = """{"id":"%s","resources":{"p.jpg":"4"},"articles":["a1"],"attributes":{"ObjectWidth":100,
        "ObjectHeight":150,"LayoutDeskCont":"","SectionName":"Front","Name":"%s"},"content":[]}"""
    private val files = mapOf(
        "/st/d/i2/OPS/cciobjects.json" to """{"title":"Morning","date":"2026-12-17","publicationName":"Daily",
            "pages":[${page.format("p1", "1")},${page.format("p2", "2")}],
            "articles":[{"id":"a1","attributes":{"Headline":"News"},"content":[{"kind":"Text","reference":"a1.html"}],
              "children":[],"resources":{"a1.html":"5"}}]}""",
        "/st/d/i2/OPS/p.jpg" to "page",
        "/st/d/i2/OPS/a1.html" to "<p>a</p>",
    )

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        AppStorage.instance = null
        AppStorage.getInstance().initialize(context)
        CCISettingsManager.INSTANCE.initialize(context)
        IssueManager.instance = null
        FilesDownloadManager.instance = null
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                files[request.path]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
        }
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun download(): Issue2 {
        var done: Issue2? = null
        val listener = object : DownloadListener {
            override fun onProgressUpdate(url: String) {}
            override fun onStop(url: String) {}
            override fun onIssueReady(newIssue: Issue2) {}
            override fun onError(url: String, downloadError: DownloadError) {}
            override fun onFinished(issueId: String) {}
            override fun onIssueAvailable(issue: Issue2) {}
            override fun onIssueComplete(issue: Issue2) { done = issue }
            override fun onDownloadFailed(issueId: String, downloadError: DownloadError) {}
            override fun onProgress(issueId: String, percent: Double) {}
            override fun onBytesProgress(issueId: String, downloadedBytes: Long, totalBytes: Long) {}
        }
        IssueManager.getInstance().startBackgroundDownload(server.url("/st/d/i2").toString(), 0, emptyMap<String, String>(), listener)
        val end = System.currentTimeMillis() + 10_000
        while (done == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return done!!
    }

    // A downloaded issue opens in the e-paper reader at the page asked for, with its publication;
    // an issue id that is not downloaded opens nothing.
    @Test
    fun opensDownloadedIssueInCustomReader() {
        val issue = download()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val repository = PaperBoyIssueRepositoryImpl(activity)
        repository.openDownloadedIssue(activity, issue.issueId, "p2")
        val reader = shadowOf(activity).nextStartedActivity
        assertEquals(CustomReaderActivity::class.java.name, reader.component!!.className)
        assertEquals(issue.issueId, reader.getStringExtra(ReaderActivity.EXTRA_ISSUE_ID))
        assertEquals("Daily", reader.getStringExtra(CustomReaderActivity.EXTRA_PUBLICATION))
        assertEquals(1, issue.currentIndex)

        repository.openDownloadedIssue(activity, "missing", "")
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
