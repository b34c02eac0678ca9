/*
 * Resets the reader's storage, settings and download singletons, then serves a map of paths to
 * bodies from a local HTTP server so a test can drive real downloads against it. start() must run
 * before download(). The dispatcher looks each request path up in the map when the request
 * arrives, so a test that edits a mutable map it passed in changes what later requests receive. A
 * path not in the map gets a 404.
 */
package c9

import android.content.Context
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import analytics.event.DownloadError
import app.article.Issue2
import com.valtalia.enews.protocol.http.FilesDownloadManager
import com.valtalia.enews.settings.CCISettingsManager
import com.valtalia.enews.util.AppStorage
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Test support: the reader's stores started afresh over a local server holding [files]. */
class IssueServer(private val files: Map<String, String>) {
    val server = MockWebServer()

    fun start() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Nulling the instances before initialising drops whatever an earlier test in the same
        // process left in these singletons.
        AppStorage.instance = null
        AppStorage.getInstance().initialize(context)
        CCISettingsManager.INSTANCE.initialize(context)
        IssueManager.instance = null
        FilesDownloadManager.instance = null
        // FileProvider keeps the paths it resolved for the sandbox; each test has its own folders.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                files[request.path]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
        }
        server.start()
    }

    fun shutdown() = server.shutdown()

    /** Downloads the issue in the server's folder [path] through the store and waits until it is complete. */
    fun download(path: String): Issue2 {
        var done: Issue2? = null
        // Only onIssueComplete is recorded and every other callback is ignored, failures included,
        // so a failed download just runs out the wait.
        val listener = object : DownloadListener {
            override fun onProgressUpdate(url: String) {}
            override fun onStop(url: String) {}
            override fun onIssueReady(newIssue: Issue2) {}
            override fun onError(url: String, downloadError: DownloadError) {}
            override fun onFinished(issueId: String) {}
            override fun onIssueAvailable(issue: Issue2) {}
            override fun onIssueComplete(issue: Issue2) { done = issue }
            override fun onDownloadFailed(issueId: String, downloadError: DownloadError) {}
            override fun onProgress(issueId: String, percent: Double) {}
            override fun onBytesProgress(issueId: String, downloadedBytes: Long, totalBytes: Long) {}
        }
        IssueManager.getInstance().startBackgroundDownload(server.url(path).toString(), 0, emptyMap<String, String>(), listener)
        // Polls every 20 ms for up to 10 s, idling the main looper so callbacks posted to it run;
        // if no completion comes, done!! throws and the calling test fails.
        val end = System.currentTimeMillis() + 10_000
        while (done == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return done!!
    }
}
