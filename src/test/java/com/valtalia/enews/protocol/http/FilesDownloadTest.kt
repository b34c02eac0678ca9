/*
 * Checks that files queued on the download manager are fetched over HTTP into app storage using
 * the headers from the access layer's header provider, and that the issue queue reorders pending
 * page indices around a focus page. Each download outcome reaches the test through the listener,
 * which records it per file name and counts down a shared latch. The setup installs the header
 * provider and starts the mock server before any download runs, and the teardown removes the
 * provider again.
 */
package com.valtalia.enews.protocol.http

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.valtalia.enews.authentication.CCIAccessProtocolManager
import com.valtalia.enews.util.AppStorage
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FilesDownloadTest {
    private val server = MockWebServer()
    private val results = mutableMapOf<String, String>()
    /**
     * Set to two because two files are queued and each reports exactly one outcome, so the await
     * returns true only after both have finished.
     */
    private val done = CountDownLatch(2)

    private val listener = object : FilesBackgroundDownloader.DownloadNotificationListener {
        override fun onDownloadCompleted(fileName: String) = record(fileName, "done")
        override fun onDownloadFailed(fileName: String, failedResult: HttpFileDownloader.FailedResult) =
            record(fileName, "failed ${failedResult.statusCode}")
        override fun onDownloadNotModified(fileName: String) = record(fileName, "not modified")
    }

    /**
     * The map is written under a lock because the callbacks can arrive on other threads. The latch
     * counts down only after the write, so the assertions see both entries.
     */
    private fun record(fileName: String, result: String) {
        synchronized(results) { results[fileName] = result }
        done.countDown()
    }

    @Before
    fun setUp() {
        AppStorage.getInstance().initialize(ApplicationProvider.getApplicationContext<Context>())
        // Clearing the shared instance makes getInstance in the test build a manager that no
        // earlier test has used.
        FilesDownloadManager.instance = null
        CCIAccessProtocolManager.headerProvider = object : CCIAccessProtocolManager.HeaderProvider {
            override fun getHeaders(url: String?) = mapOf("Authorization" to "Bearer t")
        }
        server.start()
    }

    @After
    fun tearDown() {
        CCIAccessProtocolManager.headerProvider = null
        server.shutdown()
    }

    // Queued files are fetched from the server with the access headers into app storage;
    // a failed file is reported with its status and leaves nothing on disk.
    @Test
    fun queuedFilesAreDownloadedIntoAppStorage() {
        // The server answers only /p1.jpg, and only when it carries the bearer header. That makes
        // p1's success proof that the headers were sent, and every other path gets a 404.
        server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) =
                if (request.path == "/p1.jpg" && request.getHeader("Authorization") == "Bearer t") MockResponse().setBody("page one")
                else MockResponse().setResponseCode(404)
        }
        val manager = FilesDownloadManager.getInstance()
        manager.addDownload("issue1/OPS/p1.jpg", server.url("/p1.jpg").toString(), false, listener)
        manager.addDownload("issue1/OPS/p2.jpg", server.url("/p2.jpg").toString(), true, listener)

        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals(mapOf("issue1/OPS/p1.jpg" to "done", "issue1/OPS/p2.jpg" to "failed 404"), results)
        assertEquals("page one", AppStorage.getInstance().getAppFile("issue1/OPS/p1.jpg").readText())
        assertFalse(AppStorage.getInstance().getAppFile("issue1/OPS/p2.jpg").exists())
    }

    // The issue queue reorders pending pages by distance from the page the reader moved to.
    @Test
    fun pendingIndicesReorderAroundTheFocus() {
        val pending = java.util.ArrayDeque(listOf(0, 1, 2, 3, 4))
        DownloadQueue.prioritizeAround(2, pending)
        // The expected order: focus 2 comes first, then 3 and 1 at distance one, then 4 and 0 at
        // distance two, with the higher index first within each tie.
        assertEquals(listOf(2, 3, 1, 4, 0), pending.toList())
    }
}
