package sg.com.selsadex.platform.android.epaper

import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Looper
import android.net.NetworkCapabilities
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.epaper.PaperBoyConfig
import coil.ImageLoader
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import sg.com.selsadex.platform.android.epaper.coverrepo.ArchivesResult
import sg.com.selsadex.platform.android.epaper.coverrepo.IssueUrlResult
import sg.com.selsadex.platform.android.epaper.database.EPaperDatabase
import sg.com.selsadex.platform.android.epaper.interceptor.CacheControlInterceptor
import sg.com.selsadex.platform.android.epaper.repo.NetworkException
import sg.com.selsadex.platform.android.epaper.repo.retrofitimpl.PaperBoyCoverRepoRetrofitImpl
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CoverRepoTest {

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val server = MockWebServer()
    private val database = Room.inMemoryDatabaseBuilder(context, EPaperDatabase::class.java).build()
    private val manager = context.getSystemService(ConnectivityManager::class.java)

    @After
    fun tearDown() {
        server.shutdown()
        database.close()
    }

    private fun repo() = PaperBoyCoverRepoRetrofitImpl(
        PaperBoyConfig(baseUrl = server.url("/").toString(), apiKey = "key"),
        CacheControlInterceptor(),
        paperBoyIssueDao = database.getIssueDao(),
        imageLoader = ImageLoader(context),
    )

    private fun online() {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    private fun issue(id: Int, date: String) =
        """{"id":$id,"coverImageUri":"${server.url("/covers/$id.png")}","publishedDate":"$date","readerUrl":"r$id"}"""

    // Online, the archive covers come from the backend and are stored with their images;
    // offline, the stored covers answer, newest first.
    @Test
    fun archiveCoversOnlineAreStoredAndServeOffline() = runBlocking {
        val png = Buffer().apply {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, outputStream())
        }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.startsWith("/archives?pub=st") -> MockResponse().setBody(
                    """{"code":200,"data":{"issues":[${issue(11, "2026-12-15")},${issue(12, "2026-12-16")}]}}""")
                request.path!!.startsWith("/covers/") -> MockResponse().setBody(png.clone()).setHeader("Content-Type", "image/png")
                else -> MockResponse().setResponseCode(404)
            }
        }
        online()

        val remote = repo().getArchives("st", context) as ArchivesResult.Success
        assertEquals(listOf(11, 12), remote.data.map { it.version })
        assertEquals("key", server.takeRequest().getHeader("x-api-key"))

        var stored = database.getIssueDao().getIssues("st").first().orEmpty()
        repeat(100) {
            if (stored.size == 2) return@repeat
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            stored = database.getIssueDao().getIssues("st").first().orEmpty()
        }
        assertEquals(2, stored.size)
        assertTrue(stored.all { File(it.coverPath).isFile })

        shadowOf(manager).setActiveNetworkInfo(null)
        val local = repo().getArchives("st", context) as ArchivesResult.Success
        assertEquals(listOf(12, 11), local.data.map { it.version })
    }

    // A refused token gives the backend's own message with the 401; a found issue gives its
    // number and reader URL.
    @Test
    fun readerUrlAndRefusedToken() = runBlocking {
        online()
        server.enqueue(MockResponse().setBody("""{"code":200,"data":{"issue":{"id":7,"readerUrl":"https://reader/7"}}}"""))
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"code":401,"message":"token expired"}"""))

        assertEquals(IssueUrlResult.Page(7, "https://reader/7"), repo().getIssueUrl("st", 7))
        val error = (repo().getIssueUrl("st", 7) as IssueUrlResult.Error).error as NetworkException
        assertEquals("token expired" to 401, error.message to error.errorCode)
    }
}
