/*
 * Drives the article screens end to end under Robolectric against an issue that IssueServer serves
 * from an in-memory file map. Each test starts a bare host activity and launches a screen through
 * its generated intent builder. It then builds the started intent into a real activity, so the
 * screen's fragments, list and pager can be inspected. The server is started before every test and
 * shut down after it. Tests that need content download the issue first so the screen finds it in
 * the store, while the missing-issue test skips the download on purpose.
 */
package app.articleview

import android.app.Activity
import android.view.View
import c9.IssueServer
import com.ps.bt.R
import com.valtalia.enews.activities.articleview.ArticlePageActivity_
import com.valtalia.enews.activities.articleview.ArticlePageFragment_
import com.valtalia.enews.activities.articleview.ArticleViewActivity_
import com.valtalia.enews.activities.npageview.NewCCIBothOrientationsPageViewActivity_
import org.junit.After
import org.junit.Assert.assertEquals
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
    /**
     * Paths under the issue root map to file bodies. The JSON built here gives two pages, p1 and
     * p2, each pointing at one article (a1 or a2) and one thumbnail, all in section "Front". The
     * thumbnail and HTML entries after it make every reference in the JSON resolve.
     */
    private val files = mapOf(
        "/e/a/daily/d/i1/OPS/cciobjects.json" to """{"title":"Morning","date":"2026-12-17","publicationName":"Daily","pages":[${
            listOf("1", "2").joinToString(",") { """{"id":"p$it","resources":{"p$it.jpg":"4"},"articles":["a$it"],
              "attributes":{"ObjectWidth":100,"ObjectHeight":150,"LayoutDeskCont":"","SectionName":"Front","Name":"$it"},
              "content":[{"kind":"Thumbnail","type":"Thumbnail","reference":"p$it.jpg"}]}""" }}],
            "articles":[${listOf("1", "2").joinToString(",") { """{"id":"a$it","attributes":{"Headline":"News $it"},
              "content":[{"kind":"Text","reference":"a$it.html"}],"children":[],"resources":{"a$it.html":"8"}}""" }}]}""",
        "/e/a/daily/d/i1/OPS/p1.jpg" to "page",
        "/e/a/daily/d/i1/OPS/p2.jpg" to "page",
        "/e/a/daily/d/i1/OPS/a1.html" to "<p>1</p>",
        "/e/a/daily/d/i1/OPS/a2.html" to "<p>2</p>",
    )
    private val issues = IssueServer(files)

    @Before
    fun setUp() = issues.start()

    @After
    fun tearDown() = issues.shutdown()

    // The article screen opened through its builder shows the issue's articles; its
    // page-view menu item opens the issue in the page view.
    @Test
    fun articleScreenOpensPageView() {
        // The download puts the issue in the store so the screen can load it by issueId; without
        // it the screen finishes, as closesOnMissingIssue shows.
        val issue = issues.download("/e/a/daily/d/i1")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starting from the builder only records the intent on the host activity; the next line
        // reads it back, and buildActivity turns it into the screen under test.
        ArticleViewActivity_.newIntentBuilder(host).setIssueId(issue.issueId).setParentActivity("host").start()
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(ArticleViewActivity_::class.java, intent).setup().get()
        assertEquals("Morning", screen.title)
        // It lists both articles under their section and shows both articles' pages.
        val rows = screen.articleListFragment.articleList
        val list = rows.expandableListAdapter
        // The header of group 0 shows the page attribute SectionName "Front" upper-cased.
        assertEquals("FRONT", list.getGroupView(0, true, null, rows).findViewById<android.widget.TextView>(R.id.textView).text)
        assertEquals(listOf("News 1", "News 2"), (0 until list.getChildrenCount(0)).map { (list.getChild(0, it) as app.article.Article).headline })
        val pager = screen.articlePageFragment.pager
        // Robolectric lays out nothing by itself, so the pager is measured and placed at a fixed
        // 900 by 1600 before its page views are read.
        pager.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 900, 1600)
        val pages = (pager.adapter as ArticlePagerAdapter).webViews
        // takeLast(12) keeps exactly the "/OPS/aN.html" tail, so the comparison ignores the
        // server's host, port and issue path in front of it.
        assertEquals(listOf("/OPS/a1.html", "/OPS/a2.html"), (0..1).map { shadowOf(pages[it]).lastLoadedUrl.takeLast(12) })
        assertTrue(screen.articleFragment.onOptionsItemSelected(RoboMenuItem(R.id.showPageView)))
        val pageView = shadowOf(screen).nextStartedActivity
        // The page-view menu item starts the page-view activity for the same issue, passed in the
        // "issueId" extra.
        assertEquals(NewCCIBothOrientationsPageViewActivity_::class.java.name, pageView.component!!.className)
        assertEquals(issue.issueId, pageView.getStringExtra("issueId"))
    }

    // An issue that is not in the store closes the article screen.
    @Test
    fun closesOnMissingIssue() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ArticleViewActivity_.newIntentBuilder(host).setIssueId("missing").start()
        // Nothing was downloaded in this test, so "missing" cannot be found and the screen
        // finishes during setup.
        val screen = Robolectric.buildActivity(ArticleViewActivity_::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(screen.isFinishing)
    }

    // The article page screen started from its intent shows the issue's article page; its
    // menu item hides the article list.
    @Test
    fun articlePageScreenShowsArticlePage() {
        val issue = issues.download("/e/a/daily/d/i1")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ArticlePageActivity_.newIntentBuilder(host).setIssueId(issue.issueId).setParentActivity("host").start()
        val screen = Robolectric.buildActivity(ArticlePageActivity_::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("Morning", screen.title)
        // The screen holds the generated ArticlePageFragment_ subclass, and its pager has one page
        // per article, two here.
        assertTrue(screen.pageFragment is ArticlePageFragment_)
        assertEquals(2, screen.pageFragment.pager.adapter!!.count)
        // The toggle menu lives in a fragment that is found by its tag rather than by a view id.
        val menu = screen.fragmentManager.findFragmentByTag("navigationListToggleMenu")
        assertTrue(menu.onOptionsItemSelected(RoboMenuItem(R.id.navigationListToggle)))
        // Fragment transactions are committed later, so running them now lets the list's hidden
        // state be read straight away.
        screen.fragmentManager.executePendingTransactions()
        assertTrue(screen.fragmentManager.findFragmentById(R.id.articleListFragment).isHidden)
    }
}
