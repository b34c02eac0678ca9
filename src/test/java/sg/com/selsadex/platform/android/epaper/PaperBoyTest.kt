package sg.com.selsadex.platform.android.epaper

import android.app.Activity
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import c9.IssueServer
import com.valtalia.enews.reader.ReaderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sg.com.selsadex.platform.android.epaper.customreader.CustomReaderActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PaperBoyTest {
    private val issues = IssueServer(mapOf(
        "/st/d/i3/OPS/cciobjects.json" to """{"title":"Evening","date":"2026-12-17","publicationName":"Daily",
            "pages":[{"id":"p1","resources":{"p.jpg":"4"},"articles":["a1"],"attributes":{"ObjectWidth":100,
              "ObjectHeight":150,"LayoutDeskCont":"","SectionName":"Front","Name":"1"},"content":[]}],
            "articles":[{"id":"a1","attributes":{"Headline":"News"},"content":[{"kind":"Text","reference":"a1.html"}],
              "children":[],"resources":{"a1.html":"5"}}]}""",
        "/st/d/i3/OPS/p.jpg" to "page",
        "/st/d/i3/OPS/a1.html" to "<p>a</p>",
    ))

    private var shown: org.robolectric.android.controller.ActivityController<ComponentActivity>? = null

    // Compose's main dispatcher lives for the whole JVM: its posted frame must run before the next
    // test's looper reset drops it, or every later composition waits for a frame that never comes.
    @After
    fun tearDown() {
        shown?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        issues.shutdown()
    }

    // PaperBoy as the started application's e-paper Koin module configures it, then a
    // downloaded issue opened from it in the e-paper reader;
    // an issue id that is not downloaded opens nothing.
    @Test
    fun configuredPaperBoyOpensDownloadedIssue() {
        val paperBoy = GlobalContext.get().get<PaperBoy>()
        issues.start()
        val issue = issues.download("/st/d/i3")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        paperBoy.openPage(activity, issue.issueId, "p1")
        val reader = shadowOf(activity).nextStartedActivity
        assertEquals(CustomReaderActivity::class.java.name, reader.component!!.className)
        assertEquals(issue.issueId, reader.getStringExtra(ReaderActivity.EXTRA_ISSUE_ID))
        assertEquals(issue.issueId, PaperBoySession.openedIssueId)

        paperBoy.openPage(activity, "missing", "")
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** Shows the e-paper's PaperBoy over [state] and asks it for the issue at [path]; waits until [done]. */
    private fun requestIssue(state: PaperBoyState, path: String, done: (ComponentActivity) -> Boolean) {
        issues.start()
        shown = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = shown!!.get()
        activity.setContent { PaperBoy(authToken = { "token" }, state = state) {} }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        state.issueId = issues.server.url(path).toString()
        val end = System.currentTimeMillis() + 10_000
        while (!done(activity) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    // A cover asks PaperBoy for its issue; the reader's issue manager downloads it from the
    // issue server and, once it is readable, the e-paper reader opens with it.
    @Test
    fun requestedIssueDownloadsAndOpensReader() {
        val state = PaperBoyState().apply { pageIndex = 0; isLoaded = false }
        var reader: android.content.Intent? = null
        // The download's last write to the state (its completion) lands before the test ends: a write
        // from the download thread after it would reach Compose's dispatcher while the looper is reset.
        requestIssue(state, "/st/d/i3") {
            reader = reader ?: shadowOf(it).nextStartedActivity
            reader != null && state.downloads[0] is PaperBoyDownloadState.Downloaded
        }
        assertEquals(CustomReaderActivity::class.java.name, reader!!.component!!.className)
        assertEquals("Daily", reader!!.getStringExtra(CustomReaderActivity.EXTRA_PUBLICATION))
    }

    // An issue URL the server does not serve leaves the page failed, naming the URL.
    @Test
    fun unservedIssueMarksPageFailed() {
        val state = PaperBoyState().apply { pageIndex = 0; isLoaded = false }
        requestIssue(state, "/st/d/none") { state.downloads[0] is PaperBoyDownloadState.Failed }
        val failed = state.downloads[0]
        assertTrue(failed is PaperBoyDownloadState.Failed)
        assertEquals(issues.server.url("/st/d/none/OPS/cciobjects.json").toString(), (failed as PaperBoyDownloadState.Failed).getPaperBoyError().issueUrl)
    }
}
