/*
 * Checks how IssueViewManager routes a downloaded issue to the reader in page mode and an article
 * to the article page screen. It also checks how the reader reacts to an issue that is not in the
 * store. IssueServer serves a one-page, one-article issue from an in-memory file map and is
 * started before every test and shut down after it. download() stores the issue so its issueId
 * resolves. Started intents are read back from the host activity's shadow instead of being
 * launched.
 */
package app.issueview

import c9.IssueServer
import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.valtalia.enews.activities.narticleview.NewArticlePageActivity_
import com.valtalia.enews.reader.ReaderActivity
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
    /**
     * The JSON lists a single page p1 with article a1; the next two entries serve its thumbnail
     * and the article HTML, so every reference resolves.
     */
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
    private val issues = IssueServer(files)

    @Before
    fun setUp() {
        issues.start()
    }

    @After
    fun tearDown() = issues.shutdown()

    private fun download() = issues.download("/e/a/daily/d/i1")

    // A downloaded issue opens in the reader in page mode; its article opens in the article
    // screen.
    @Test
    fun opensIssueAndArticle() {
        val issue = download()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // "host" is passed as the parent activity name; the manager only starts an intent, which
        // the next line reads back.
        IssueViewManager.getInstance().showIssueInPageMode(issue, activity, "host")
        val reader = shadowOf(activity).nextStartedActivity
        assertEquals(ReaderActivity::class.java.name, reader.component!!.className)
        assertEquals(issue.issueId, reader.getStringExtra(ReaderActivity.EXTRA_ISSUE_ID))
        // The page mode travels as the string "PAGE" in the reader's view-mode extra.
        assertEquals("PAGE", reader.getStringExtra(ReaderActivity.EXTRA_READER_VIEW_MODE))

        // The article is addressed by its id from the JSON, and the article screen gets the issue
        // id in the "issueId" extra.
        IssueViewManager.getInstance().showArticle("a1", issue, activity, "host")
        val article = shadowOf(activity).nextStartedActivity
        assertEquals(NewArticlePageActivity_::class.java.name, article.component!!.className)
        assertEquals(issue.issueId, article.getStringExtra("issueId"))
    }

    // The reader closes with a message when its issue is not in the store.
    @Test
    fun readerClosesOnIssueNotDownloaded() {
        // No download happens in this test, so "missing" cannot be found. The reader finishes
        // during setup and shows the toast whose text is asserted below.
        val intent = Intent(ApplicationProvider.getApplicationContext(), ReaderActivity::class.java)
            .putExtra(ReaderActivity.EXTRA_ISSUE_ID, "missing")
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup().get()
        assertTrue(reader.isFinishing)
        assertEquals("The issue could not be opened.", ShadowToast.getTextOfLatestToast())
    }
}
