/*
 * Tests the search module under Robolectric against a MockWebServer that answers from a queue. One
 * test follows a typed keyword through the suggestion list to the article screen and the stored
 * history; the other checks the history store's order and limit. install registers the module with
 * URL templates on the mock server and a Host context that doubles as the response listener.
 * tearDown clears both singletons so the next test installs afresh.
 */
package com.selsadex.searchmodule

import android.app.Activity
import android.app.Application
import android.content.ContextWrapper
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.android.volley.VolleyError
import com.selsadex.searchmodule.activity.SearchSuggestActivity
import com.selsadex.searchmodule.callback.OnSearchResponseListener
import com.selsadex.searchmodule.model.SearchHistoryModuleDB
import com.selsadex.searchmodule.util.SearchModuleUtil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchModuleTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Started in the initializer, so each test instance (JUnit creates one per test) gets its own
     * server.
     */
    private val server = MockWebServer().apply { start() }

    private class Host(base: Application) : ContextWrapper(base), OnSearchResponseListener {
        override fun OnSearchResponseSuccess(response: String, keyword: String, encodedKeyword: String, page: Int) {}
        override fun OnSearchResponseError(error: VolleyError?, errorType: VolleyErrorType) {}
    }

    @After
    fun tearDown() {
        server.shutdown()
        SearchModule.instance = null
        SearchHistoryModuleDB.instance = null
    }

    private fun install() {
        val base = server.url("/").toString()
        // The templates take the keyword or document id for %s and the page for %d. The test
        // expects a suggest path carrying the raw keyword and an article path carrying the
        // suggestion's document id.
        SearchModule.install(Activity::class.java, Activity::class.java, base + "search?q=%s&page=%d",
            base + "article/%s", base + "suggest?q=%s", "user", "pass", Host(app))
    }

    /**
     * Polls for up to ten seconds and returns quietly on timeout, leaving the failure to the
     * assertion that follows.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    // Search: the search screen shows suggestions for the typed keyword from the search server,
    // and a suggestion opens the article screen with the article the server gives for its document id.
    @Test
    fun suggestionsThenArticle() {
        install()
        // MockWebServer serves enqueued replies in order whatever the path, so the suggestion list
        // must be requested before the article.
        server.enqueue(MockResponse().setBody("""[{"text":"markets today","documentid":"42"}]"""))
        server.enqueue(MockResponse().setBody("""{"headline":"Markets today"}"""))
        val activity = Robolectric.buildActivity(SearchSuggestActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_search).setText("markets")
        // Advances the paused main looper's clock by two seconds, so work posted with a delay
        // after the text change gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        val list = activity.findViewById<ListView>(R.id.lv_keyword)
        waitFor { list.adapter.count == 1 }
        val suggest = server.takeRequest()
        assertEquals("/suggest?q=markets", suggest.path)
        assertEquals("Basic dXNlcjpwYXNz", suggest.getHeader("Authorization"))
        val row = list.adapter.getView(0, null, list)
        assertEquals("markets today", row.findViewById<TextView>(R.id.tv_keyword).text.toString())

        list.performItemClick(row, 0, 0)
        // peek leaves the intent queued, so nextStartedActivity below still returns it.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("/article/42", server.takeRequest().path)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("""{"headline":"Markets today"}""", opened.getStringExtra(SearchModuleUtil.KEY_INTENT_SEARCH_RESPONSE))
        assertEquals(listOf("markets today"), SearchHistoryModuleDB.getInstance().searchHistory)
    }

    // History keeps the newest first, moves a repeated keyword to the front and holds at most the limit.
    @Test
    fun historyRules() {
        install()
        SearchModule.getInstance().setSearchHistoryLimit(2)
        val history = SearchHistoryModuleDB.getInstance()
        history.saveSearchHistory("a")
        history.saveSearchHistory("b")
        history.saveSearchHistory("a")
        // With a limit of 2: saving a, then b gives [b, a]. Saving a again moves it to the front
        // as [a, b], with no duplicate. Saving c then pushes out b, the oldest entry.
        assertEquals(listOf("a", "b"), history.searchHistory)
        history.saveSearchHistory("c")
        assertEquals(listOf("c", "a"), history.searchHistory)
    }
}
