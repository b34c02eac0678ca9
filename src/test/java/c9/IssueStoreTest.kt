/*
 * Drives the issue store against IssueServer: each test starts a background download of the issue
 * folder and waits for listener callbacks, which are recorded as short strings in events. The
 * files map holds the issue's index and the two files it lists, and tests remove or restore
 * entries to make the server answer 404. Results are then read back through the store's state, the
 * download tracker, app storage and the publications list provider.
 */
package c9

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import analytics.event.DownloadError
import app.article.Issue2
import com.valtalia.enews.model.IssueDownloadState
import issue.IssueItem
import issue.list.PublicationListProvider
import com.valtalia.enews.util.AppStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sg.com.selsadex.platform.android.epaper.IssueDownloadTracker
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class IssueStoreTest {
    private val files = mutableMapOf(
        "/e/a/daily/d/i1/OPS/cciobjects.json" to """{"title":"Morning","date":"2026-12-17","publicationName":"Daily",
            "pages":[{"id":"p1","resources":{"p1.jpg":"4"},"articles":["a1"],
              "attributes":{"ObjectWidth":100,"ObjectHeight":150,"LayoutDeskCont":"","SectionName":"Front","Name":"1"},
              "content":[{"kind":"Thumbnail","type":"Thumbnail","reference":"p1.jpg"}]}],
            "articles":[{"id":"a1","attributes":{"Headline":"News"},"content":[{"kind":"Text","reference":"a1.html"}],
              "children":[],"resources":{"a1.html":"5"}}]}""",
        "/e/a/daily/d/i1/OPS/p1.jpg" to "page",
        "/e/a/daily/d/i1/OPS/a1.html" to "<p>a</p>",
    )
    private val issues = IssueServer(files)
    /**
     * Synchronized because the download's callbacks may run off the test thread while the test
     * reads the list.
     */
    private val events = Collections.synchronizedList(mutableListOf<String>())

    private val listener = object : DownloadListener {
        override fun onProgressUpdate(url: String) {}
        override fun onStop(url: String) {}
        override fun onIssueReady(newIssue: Issue2) { events.add("ready ${newIssue.title}") }
        override fun onError(url: String, downloadError: DownloadError) { events.add("error ${downloadError.errorCode}") }
        override fun onFinished(issueId: String) {}
        override fun onIssueAvailable(issue: Issue2) { events.add("available") }
        override fun onIssueComplete(issue: Issue2) { events.add("complete") }
        override fun onDownloadFailed(issueId: String, downloadError: DownloadError) { events.add("failed ${downloadError.errorCode}") }
        override fun onProgress(issueId: String, percent: Double) {}
        override fun onBytesProgress(issueId: String, downloadedBytes: Long, totalBytes: Long) {}
    }

    @Before
    fun setUp() {
        issues.start()
    }

    @After
    fun tearDown() = issues.shutdown()

    /**
     * Matches by prefix, so "failed" catches "failed 404"; on timeout it simply returns and the
     * assertions that follow fail.
     */
    private fun awaitEvent(event: String) {
        val end = System.currentTimeMillis() + 10_000
        while (!events.any { it.startsWith(event) } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    // An issue is fetched from its server folder, opened once its start page is on disk and
    // stored as downloaded when all its files are in.
    // The downloaded publications list shows it, also after the store reloads from disk.
    // The e-paper's download tracker hears the store finish it.
    @Test
    fun issueDownloadsAndIsListed() {
        // Touching the tracker loads and initialises it before the download starts; the value read
        // is not used.
        IssueDownloadTracker.downloadStates
        val url = issues.server.url("/e/a/daily/d/i1").toString()
        IssueManager.getInstance().startBackgroundDownload(url, 0, emptyMap<String, String>(), listener)
        awaitEvent("complete")
        // An exact list also proves that each callback came only once and in this order.
        assertEquals(listOf("ready Morning", "available", "complete"), events.toList())

        val id = IssueIdCodec.toIssueId(IssueIdCodec.normalizeUrl(url))
        assertEquals(IssueDownloadState.DOWNLOADED, IssueManager.getInstance().getState(id).getDownloadState())
        // The tracker hears the completion after the store's own listeners, on the download thread.
        val end = System.currentTimeMillis() + 10_000
        while (!IssueDownloadTracker.isDownloaded(id) && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(IssueDownloadTracker.isDownloaded(id))
        // Downloaded files land under the issue id in app storage, keeping the server's OPS
        // layout.
        assertEquals("<p>a</p>", AppStorage.getInstance().getAppFile("$id/OPS/a1.html").readText())

        // Dropping the manager makes the provider read the downloaded issue from disk instead of
        // from the live store.
        IssueManager.instance = null
        val provider = PublicationListProvider(ApplicationProvider.getApplicationContext())
        val items = provider.loadPublications()
        // The first row carries the publication name, and the issue's own row carries none.
        assertEquals(listOf("Daily", null), items.map { it.publicationName })
        // The thumbnail path differs per sandbox, so it is blanked before comparing and only
        // checked to exist; the few bytes of this issue show as "0 MB".
        assertEquals(IssueItem(1, null, id, "2026-12-17", true, "0 MB", null), items[1].copy(thumbnailFile = null))
        assertTrue(items[1].thumbnailFile!!.exists())

        // After syncIssues with the downloaded id, the list comes back empty, name row included.
        provider.syncIssues(id)
        assertEquals(emptyList<IssueItem>(), provider.loadPublications())
    }

    // A missing file fails the issue: the listener hears the server's status and the issue is
    // marked failed.
    @Test
    fun missingFileFailsTheIssue() {
        // The index still lists a1.html, so the store requests it and gets 404.
        files.remove("/e/a/daily/d/i1/OPS/a1.html")
        val url = issues.server.url("/e/a/daily/d/i1").toString()
        IssueManager.getInstance().startBackgroundDownload(url, 0, emptyMap<String, String>(), listener)
        awaitEvent("failed")
        // Uses contains rather than an exact list, so callbacks heard before the failure are not
        // pinned.
        assertTrue(events.contains("failed 404"))
        assertFalse(events.contains("complete"))
        val id = IssueIdCodec.toIssueId(IssueIdCodec.normalizeUrl(url))
        assertEquals(IssueDownloadState.FAILED, IssueManager.getInstance().get(id).state.getDownloadState())
    }

    // After the first download fails with an error, starting it again downloads the issue and the new listener hears completion.
    @Test
    fun retryAfterErrorDownloadsTheIssue() {
        // The !! asserts the entry existed; without the index the first request fails, and only
        // the error callback is heard, with 404.
        val index = files.remove("/e/a/daily/d/i1/OPS/cciobjects.json")!!
        val url = issues.server.url("/e/a/daily/d/i1").toString()
        IssueManager.getInstance().startBackgroundDownload(url, 0, emptyMap<String, String>(), listener)
        awaitEvent("error")
        assertEquals(listOf("error 404"), events.toList())

        files["/e/a/daily/d/i1/OPS/cciobjects.json"] = index
        // Cleared so the second run's list holds only its own callbacks; the same url and listener
        // are reused.
        events.clear()
        IssueManager.getInstance().startBackgroundDownload(url, 0, emptyMap<String, String>(), listener)
        awaitEvent("complete")
        assertEquals(listOf("ready Morning", "available", "complete"), events.toList())
    }
}
