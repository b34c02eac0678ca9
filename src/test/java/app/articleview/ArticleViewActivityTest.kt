package app.articleview

import android.app.Activity
import c9.IssueServer
import com.ps.bt.R
import com.valtalia.enews.activities.articleview.ArticlePageActivity_
import com.valtalia.enews.activities.articleview.ArticlePageFragment_
import com.valtalia.enews.activities.articleview.ArticleViewActivity_
import com.valtalia.enews.activities.npageview.NewCCIBothOrientationsPageViewActivity_
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class ArticleViewActivityTest {
    private val files = mapOf(
        "/e/a/daily/d/i1/OPS/cciobjects.json" to """{"title":"Morning","date":"2026-12-17","publicationName":"Daily",
            "pages":[{"id":"p1","resources":{"p1.jpg":"4"},"articles":["a1"],
              "attributes":{"ObjectWidth":100,"ObjectHeight":150,"LayoutDeskCont":"","SectionName":"Front","Name":"1"},
              "content":[{"kind":"Thumbnail","type":"Thumbnail","reference":"p1.jpg"}]}],
            "articles":[{"id":"a1","attributes":{"Headline":"News"},"content":[],"children":[],"resources":{}}]}""",
        "/e/a/daily/d/i1/OPS/p1.jpg" to "page",
    )
    private val issues = IssueServer(files)

    @Before
    fun setUp() = issues.start()

    @After
    fun tearDown() = issues.shutdown()

    // RDR10: the article screen opened through its builder shows the issue; its page-view menu
    // item opens the issue in the page view.
    @Test
    fun articleScreenOpensPageView() {
        val issue = issues.download("/e/a/daily/d/i1")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ArticleViewActivity_.newIntentBuilder(host).setIssueId(issue.issueId).setParentActivity("host").start()
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(ArticleViewActivity_::class.java, intent).setup().get()
        assertEquals("Morning", screen.title)
        assertTrue(screen.articleFragment.onOptionsItemSelected(RoboMenuItem(R.id.showPageView)))
        val pageView = shadowOf(screen).nextStartedActivity
        assertEquals(NewCCIBothOrientationsPageViewActivity_::class.java.name, pageView.component!!.className)
        assertEquals(issue.issueId, pageView.getStringExtra("issueId"))
    }

    // RDR10: an issue that is not in the store closes the article screen.
    @Test
    fun closesOnMissingIssue() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ArticleViewActivity_.newIntentBuilder(host).setIssueId("missing").start()
        val screen = Robolectric.buildActivity(ArticleViewActivity_::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(screen.isFinishing)
    }

    // RDR10: the article page screen started from its intent shows the issue's article page; its
    // menu item hides the article list.
    @Test
    fun articlePageScreenShowsArticlePage() {
        val issue = issues.download("/e/a/daily/d/i1")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ArticlePageActivity_.newIntentBuilder(host).setIssueId(issue.issueId).setParentActivity("host").start()
        val screen = Robolectric.buildActivity(ArticlePageActivity_::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("Morning", screen.title)
        assertTrue(screen.pageFragment is ArticlePageFragment_)
        assertNotNull(screen.pageFragment.pager)
        val menu = screen.fragmentManager.findFragmentByTag("navigationListToggleMenu")
        assertTrue(menu.onOptionsItemSelected(RoboMenuItem(R.id.navigationListToggle)))
        screen.fragmentManager.executePendingTransactions()
        assertTrue(screen.fragmentManager.findFragmentById(R.id.articleListFragment).isHidden)
    }
}
