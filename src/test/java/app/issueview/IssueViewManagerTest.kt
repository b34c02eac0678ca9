package app.issueview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import analytics.event.DownloadError
import app.article.Issue2
import c9.DownloadListener
import c9.IssueManager
import com.valtalia.enews.activities.narticleview.NewArticlePageActivity_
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class IssueViewManagerTest {
    private val server = MockWebServer()
    private val files = mapOf(
        "/e/a/daily/d/i1/OPS/cciobjects.json" to """{"title":"Morning","date":"2026-12-17","publicationName":"Daily",
            "pages":[{"id":"p1","resources":{"p1.jpg":"4"},"articles":["a1"],
              "attributes":{"ObjectWidth":100,"ObjectHeight":150,"LayoutDeskCont":"","SectionName":"Front","Name":"1"},
              "content":[{"kind":"Thumbnail","type":"Thumbnail","reference":"p1.jpg"}]}],
            "articles":[{"id":"a1","attributes":{"Headline":"News"},"content":[{"kind":"Text","reference":"a1.html"}],
              "children":[],"resources":{"a1.html":"5"}}]}""",
        "/e/a/daily/d/i1/OPS/p1.jpg" to "page",
        "/e/a/daily/d/i1/OPS/a1.html" to "<p>a</p>",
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
        IssueManager.getInstance().startBackgroundDownload(server.url("/e/a/daily/d/i1").toString(), 0, emptyMap<String, String>(), listener)
        val end = System.currentTimeMillis() + 10_000
        while (done == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return done!!
    }

    // RDR6: a downloaded issue opens in the reader in page mode; its article opens in the article
    // screen.
    @Test
    fun opensIssueAndArticle() {
        val issue = download()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        IssueViewManager.getInstance().showIssueInPageMode(issue, activity, "host")
        val reader = shadowOf(activity).nextStartedActivity
        assertEquals(ReaderActivity::class.java.name, reader.component!!.className)
        assertEquals(issue.issueId, reader.getStringExtra(ReaderActivity.EXTRA_ISSUE_ID))
        assertEquals("PAGE", reader.getStringExtra(ReaderActivity.EXTRA_READER_VIEW_MODE))

        IssueViewManager.getInstance().showArticle("a1", issue, activity, "host")
        val article = shadowOf(activity).nextStartedActivity
        assertEquals(NewArticlePageActivity_::class.java.name, article.component!!.className)
        assertEquals(issue.issueId, article.getStringExtra("issueId"))
    }

    // RDR7: the reader closes with a message when its issue is not in the store.
    @Test
    fun readerClosesOnIssueNotDownloaded() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ReaderActivity::class.java)
            .putExtra(ReaderActivity.EXTRA_ISSUE_ID, "missing")
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup().get()
        assertTrue(reader.isFinishing)
        assertEquals("The issue could not be opened.", ShadowToast.getTextOfLatestToast())
    }
}
