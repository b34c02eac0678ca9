/*
 * Tests bookmark saving and listing against an issue downloaded from an IssueServer, which serves
 * the issue's object JSON, an article file and two page images. setUp starts the server and
 * empties the bookmark database. Each test builds bookmarks with BookmarkHelper and saves them
 * through a BookmarkRepository. It then waits until the BookmarkViewModel's list, which fills
 * asynchronously, reaches the expected row count.
 */
package com.valtalia.bookmark

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import c9.IssueServer
import com.valtalia.bookmark.data.BookmarkItem
import com.valtalia.bookmark.data.BookmarkType
import com.valtalia.bookmark.repo.BookmarkRepository
import com.valtalia.bookmark.viewmodels.BookmarkViewModel
import com.valtalia.enews.activities.archive.BookmarkHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class BookmarksTest {
    /**
     * The template for page p1. Replacing every "1" turns it into page p2 with resource p2.jpg,
     * article a2, width 200, height 250 and name 2.
     */
    private val PAGE1 = """{"id":"p1","resources":{"p1.jpg":"4"},"articles":["a1"],"attributes":{"ObjectWidth":100,"ObjectHeight":150,
        "LayoutDeskCont":"","SectionName":"Front","Name":"1"},"content":[{"kind":"Thumbnail","type":"Thumbnail","reference":"p1.jpg"}]}"""
    private val issues = IssueServer(mapOf(
        "/d/i1/OPS/cciobjects.json" to """{"title":"Morning","date":"2026-12-17","publicationName":"Daily","pages":[$PAGE1,
            ${PAGE1.replace("1", "2")}],"articles":[{"id":"a1",
            "attributes":{"Headline":"News"},"content":[{"kind":"Text","reference":"a1.html"}],"children":[],"resources":{"a1.html":"5"}}]}""",
        "/d/i1/OPS/a1.html" to "<p>a</p>",
        "/d/i1/OPS/p1.jpg" to "page",
        "/d/i1/OPS/p2.jpg" to "page",
    ))

    @Before
    fun setUp() {
        issues.start()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Room rejects clearAllTables on the main thread, so it runs on a worker thread that the
        // test joins before continuing.
        thread { BookmarkDatabase.getInstance(context).clearAllTables() }.join()
    }

    @After
    fun tearDown() = issues.shutdown()

    /**
     * Polls for up to ten seconds and returns quietly on timeout, leaving the failure to the next
     * assertion.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun listed(model: BookmarkViewModel): List<BookmarkItem> = model.bookmarks.value

    // A page bookmarked the way the reader does it is listed, then removed.
    @Test
    fun bookmarkIsListedAndRemoved() {
        val issue = issues.download("/d/i1")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val repository = BookmarkRepository(activity)
        val bookmark = BookmarkHelper.createBookmark(activity.window.decorView, issue, "p1", BookmarkType.PAGE)
        BookmarkHelper.saveBookmark(repository, bookmark)
        val model = BookmarkViewModel(activity.application, repository)
        // One page bookmark gives three rows. Only the first carries the publication name. The
        // third holds the saved bookmark, whose image path is the downloaded p1.jpg file.
        waitFor { listed(model).size == 3 }
        assertEquals(listOf("Daily", null, null), listed(model).map { it.publicationName })
        assertEquals(bookmark, listed(model)[2].bookmark)
        assertEquals(issue.getFile("p1.jpg").path, listed(model)[2].bookmark!!.imagePath)

        BookmarkHelper.deleteBookmark(repository, BookmarkHelper.getBookmark(repository, "p1"))
        waitFor { listed(model).isEmpty() }
        assertFalse(BookmarkHelper.containsBookmark(repository, "p1"))
    }

    // The list groups bookmarks by publication, then by article: each article's header carries
    // its first bookmark. Saving a bookmark again replaces it.
    @Test
    fun listGroupsByPublicationAndArticle() {
        val issue = issues.download("/d/i1")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val repository = BookmarkRepository(activity)
        val page1 = BookmarkHelper.createBookmark(activity.window.decorView, issue, "p1", BookmarkType.PAGE)
        val article = BookmarkHelper.createBookmark(activity.window.decorView, issue, "p1", BookmarkType.ARTICLE)
        val page2 = BookmarkHelper.createBookmark(activity.window.decorView, issue, "p2", BookmarkType.PAGE)
        // page1 is saved twice, so the repository holds three bookmarks. Adding one publication
        // row and two article headers gives six rows.
        listOf(page1, article, page2, page1).forEach { repository.saveBookmark(it) }
        val model = BookmarkViewModel(activity.application, repository)
        waitFor { listed(model).size == 6 }
        val items = listed(model)
        assertEquals(listOf(true, false, false, false, false, false), items.map { it.isPublicationName })
        // The flag is true exactly on the two header rows, at indexes 1 and 4. Index 1 carries the
        // same bookmark as index 2, and the p1 group holds both the page and the article bookmark
        // made from p1.
        assertEquals(listOf(false, true, false, false, true, false), items.map { it.isMoreThanOne })
        assertEquals(setOf("p1"), setOf(items[2].bookmark!!.articleId, items[3].bookmark!!.articleId))
        assertEquals(items[2].bookmark, items[1].bookmark)
        assertEquals(page2, items[5].bookmark)
    }
}
