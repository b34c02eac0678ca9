package sph.com.bookmarkmodule_android

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.amazonaws.regions.Regions
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BookmarksTest {

    // Bookmarks: bookmarks are kept in the local database, listed newest first and removed by URL;
    // a sync adds the bookmarks the synced dataset holds and reports success.
    @Test
    fun storeAndSync() {
        val bookmarks = Bookmarks.getInstance()
        bookmarks.setContext(ApplicationProvider.getApplicationContext<Application>())
        bookmarks.addCognitoBookmark("https://bt/a", "A", "1", "{}", "2020-01-01")
        // The sleep gives the two bookmarks different save times, which the newest-first order
        // asserted below relies on.
        Thread.sleep(5)
        bookmarks.addCognitoBookmark("https://bt/b", "B", "2", "{}", "2020-01-02")
        assertTrue(bookmarks.isCognitoBookmarkExist("https://bt/a"))
        assertEquals(listOf("B", "A"), bookmarks.allCognitoBookmarks.map { it.headline })
        bookmarks.removeCognitoBookmark("https://bt/a")
        assertFalse(bookmarks.isCognitoBookmarkExist("https://bt/a"))

        CognitoSyncClientManager.init(ApplicationProvider.getApplicationContext<Application>())
        // Puts an entry straight into the dataset the sync reads, using the JSON keys the module
        // maps to headline, article id and time.
        CognitoSyncClientManager.getInstance().openOrCreateDataset("BTBookmarks").put("https://bt/c",
            """{"bookMarkedItemHeadline":"C","bookMarkedItemarticleId":"3","bookMarkedItemTimeBookmarked":"1"}""")
        var result = ""
        bookmarks.syncCognitoData(object : OnSyncListener {
            override fun OnSyncSuccessful() { result = "ok" }
            override fun OnSyncFailed(errorMessage: String) { result = errorMessage }
        })
        // result is read right after the call, so this only passes if the listener runs before
        // syncCognitoData returns.
        assertEquals("ok", result)
        // A is gone after its removal, C comes from the dataset, and B keeps its place ahead of
        // it.
        assertEquals(listOf("B", "C"), bookmarks.allCognitoBookmarks.map { it.headline })
    }

    // Bookmarks sign-in: logging a reader in asks the bookmark token service (its base URL
    // setting) for the reader's Cognito token, with the service's basic credentials.
    @Test
    fun tokenRefresh() {
        val server = MockWebServer().apply { start() }
        server.enqueue(MockResponse().setBody("""{"IdentityId":"id-1","Token":"tok-1"}"""))
        // BASE_API is set through the class, not an instance; the request path is the reader id
        // appended to it, followed by a code query.
        DeveloperAuthenticationProvider.BASE_API = server.url("/bookmarktoken/").toString()
        val provider = DeveloperAuthenticationProvider(null, "pool", Regions.US_EAST_1)
        val refreshed = CountDownLatch(1)
        provider.setTokenRefreshListener { refreshed.countDown() }
        // setLogin starts the token refresh, and the latch lets the test wait up to 10 seconds for
        // the listener.
        provider.setLogin("reader")
        assertTrue(refreshed.await(10, TimeUnit.SECONDS))
        val request = server.takeRequest()
        assertTrue(request.path!!.startsWith("/bookmarktoken/reader?code="))
        assertEquals("basic QVVUSF9VU0VSTkFNRV9QTEFDRUhPTERFUjpBVVRIX1BBU1NXT1JEX1BMQUNFSE9MREVS", request.getHeader("Authorization"))
        // The token from the response body is the one the provider now returns.
        assertEquals("tok-1", provider.getToken())
        server.shutdown()
    }
}
