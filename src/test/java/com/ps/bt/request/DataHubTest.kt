/*
 * Robolectric tests that drive DataHub's feed fetches and VersionCheck's ad settings against a
 * MockWebServer. The feed URLs in BTUtil are pointed at the mock server before each fetch. `get`
 * registers one shared listener for a URL, starts `getBTFeed`, and then pumps the main looper
 * until the listener adds an entry to `results`. The tests then compare that entry with the queued
 * bodies. Queued responses are consumed in request order, so each test enqueues exactly what its
 * fetches use, and `server.requestCount` shows whether a fetch was answered from memory.
 */
package com.ps.bt.request

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.ps.bt.model.gson.article.Feed
import com.ps.bt.model.gson.menu.Section
import com.ps.bt.util.BTUtil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ralranor.module.versioncheck.VersionCheck

/**
 * The Robolectric runner supplies the Application and a shadowed main looper, and `get` has to
 * drive that looper by hand.
 */
@RunWith(RobolectricTestRunner::class)
class DataHubTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit builds a new instance for each test, so each test gets its own started server, and
     * `stop` shuts it down afterwards.
     */
    private val server = MockWebServer().apply { start() }
    /**
     * Every callback appends to this list, and `get` detects an answer by the size growing past
     * its value before the fetch.
     */
    private val results = mutableListOf<Any>()
    private val listener = object : OnResponseListener {
        override fun onSuccess(response: BTFEED, data: Any) { results += data }
        // A failure is recorded as the string "fail", so tests can assert failures with
        // assertEquals just as they do successes.
        override fun onFail(errorMessage: String) { results += "fail" }
    }

    @After
    fun stop() = server.shutdown()

    private fun fetch(page: Int, forceRefresh: Boolean): Any {
        // SECTION_URL becomes "<server>/section/%s/%d"; formatting it with "markets" and page 1
        // gives the path "/section/markets/1" that the first test checks.
        BTUtil.SECTION_URL = server.url("/section/").toString() + "%s/%d"
        return get(String.format(BTUtil.SECTION_URL, "markets", page), BTFEED.SECTION, forceRefresh)
    }

    private fun get(url: String, type: BTFEED, forceRefresh: Boolean): Any {
        val before = results.size
        // The listener is registered under the same URL string that is passed to getBTFeed.
        DataHub.getInstance().addOnResponseListener(url, listener)
        DataHub.getInstance().getBTFeed(url, app, type, forceRefresh, true)
        // The poll waits up to 10 seconds, idling the main looper each round so work posted to it
        // can run, and sleeps 20 ms between rounds.
        val end = System.currentTimeMillis() + 10_000
        while (results.size == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return results.last()
    }

    // Feeds: a section page from the feed server reaches the list's listener as a Feed whose
    // articles carry their sections and pictures; the same page is then answered from memory and
    // a pull-to-refresh fetches it again. The article's bookmark form keeps its fields.
    @Test
    fun sectionFeed() {
        // One hit with a paid flag, a nested section list and a photo gallery, on page 1 of 3
        // pages.
        val body = """{"total_pages":3,"current_page":1,"hits":[{"_source":{"document_id":"a1","headline":"Markets rally",
            "is_paid":1,"section":[{"sections":[{"name":"Stocks","code":"st"}]}],
            "photo_gallery":[{"photos":[{"name":"thumbnail","path":"http://img/1.jpg"}]}]}}]}"""
        server.enqueue(MockResponse().setBody(body))
        server.enqueue(MockResponse().setBody(body.replace("Markets rally", "Markets close")))
        val feed = fetch(1, false) as Feed
        assertEquals("/section/markets/1", server.takeRequest().path)
        assertEquals(3, feed.totalPages)
        val detail = feed.articles[0].articleDetail
        assertEquals("Markets rally", detail.headline)
        assertEquals(1, detail.isPaid)
        assertEquals("Stocks", detail.articleSectionList[0].sections[0].name)
        assertEquals("http://img/1.jpg", detail.photoGallery[0].articlePhotos[0].path)
        // toJSON wraps the article back into the feed shape, so the stored form is read at
        // hits[0]._source.
        val stored = JSONObject(feed.articles[0].toJSON()).getJSONArray("hits").getJSONObject(0).getJSONObject("_source")
        assertEquals("a1", stored.getString("document_id"))

        // Identity (===), not equality: the second unforced fetch returns the very Feed object,
        // and the request count of 1 confirms the network was not used.
        assertTrue(fetch(1, false) === feed)
        assertEquals(1, server.requestCount)
        // forceRefresh=true consumes the second queued response and yields the changed headline.
        assertEquals("Markets close", (fetch(1, true) as Feed).articles[0].articleDetail.headline)
    }

    // Menu: the drawer's sections come as a list with their icons and subsections.
    @Test
    fun menuFeed() {
        server.enqueue(MockResponse().setBody("""[{"section":"Companies","metadata":{"image":"http://img/c.png"},
            "sub_sections":[{"section":"Banking"}]},{"section":"Opinion"}]"""))
        BTUtil.MENU_URL = server.url("/menu").toString()
        val sections = get(BTUtil.MENU_URL, BTFEED.MENU, false) as List<*>
        val first = sections[0] as Section
        assertEquals("Banking", first.subSections[0].section)
        assertEquals("http://img/c.png", first.metadata.image)
        // image_selected is absent from the body, and the test expects an empty string in its
        // place.
        assertEquals("", first.metadata.image_selected)
        assertEquals(0, (sections[1] as Section).subSections.size)
    }

    // The listener hears a failure for a server error and for a body that is no feed.
    @Test
    fun feedErrors() {
        // Page 2 gets an HTTP 500, and page 3 gets malformed JSON; both must end in onFail.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("[not a feed"))
        assertEquals("fail", fetch(2, false))
        assertEquals("fail", fetch(3, false))
    }

    // Settings: the lists' banner count and video-ad flag come from the ad settings feed;
    // while it fails they stay off, and the next use asks again.
    @Test
    fun adSettings() {
        // The first settings request fails with a 500, and the second returns the counts.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("""{"inheadlinecount":3,"listingvideoadsflag":1}"""))
        BTUtil.ADCONFIG_URL = server.url("/adconfig").toString()
        // Before any successful load, the banner count reads 0.
        assertEquals(0, VersionCheck.getInstance().inheadlinecount)
        val end = System.currentTimeMillis() + 10_000
        // Waits until inheadlinecount leaves 0, which only the second, successful response can
        // cause.
        while (VersionCheck.getInstance().inheadlinecount == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(1, VersionCheck.getInstance().listingVideoAdsFlag)
        assertEquals(3, VersionCheck.getInstance().inheadlinecount)
        // Two requests: the failed one and the retry that succeeded.
        assertEquals(2, server.requestCount)
    }
}
