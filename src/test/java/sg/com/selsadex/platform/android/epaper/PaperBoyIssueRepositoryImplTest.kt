/*
 * Checks that PaperBoyIssueRepositoryImpl turns an issue id that has been downloaded into a launch
 * of CustomReaderActivity. IssueServer serves the two-page issue built from the files map. setUp
 * starts the server before each test, and tearDown shuts it down afterwards. download() fetches
 * the issue at its path and returns an object carrying issueId and currentIndex. The test then
 * reads the launched intent from the Robolectric shadow of a plain host activity.
 */
package sg.com.selsadex.platform.android.epaper

import c9.IssueServer
import android.app.Activity
import com.valtalia.enews.reader.ReaderActivity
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
    /**
     * Page template with two %s slots, filled in order with the page id and its Name. Both pages
     * list article a1, so the single article in cciobjects.json serves them both.
     */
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
    private val issues = IssueServer(files)

    @Before
    fun setUp() {
        issues.start()
    }

    @After
    fun tearDown() = issues.shutdown()

    private fun download() = issues.download("/st/d/i2")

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
        // Asking for "p2" moves the issue to the second of its two pages, so the zero-based index
        // is 1 (p1 would be 0).
        assertEquals(1, issue.currentIndex)

        // nextStartedActivity removes the intent it returns, so the earlier read has emptied the
        // queue. A null on the next line therefore means the unknown id started nothing.
        repository.openDownloadedIssue(activity, "missing", "")
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
