/*
 * Drives two legacy PDF flows under Robolectric against MockWebServer instances that serve JSON
 * feeds, a login reply and a minimal PDF. The first test walks the drawer's e-paper entry through
 * the cover list, the login dialog and the page reader. The second covers the PDF module
 * singleton's cover screens, its connectivity receiver and both alert screens. Each step builds
 * the next activity from the intent the previous step queued on the shadow application. waitFor
 * pumps the main looper while background requests finish, so the steps depend on their written
 * order.
 */
package com.selsadex.pdf

import android.content.Intent
import android.os.Looper
import android.widget.ListView
import androidx.test.core.app.ApplicationProvider
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import androidx.viewpager.widget.ViewPager
import com.ps.bt.R
import com.ps.bt.activities.pdf.BTCoverPageActivity
import com.ps.bt.activities.phone.DrawerMainActivity
import com.ps.bt.util.BTUtil
import com.selsadex.controller.NetworkMonitorSingleton
import com.selsadex.controller.PdfDisplayModuleSingleton
import com.selsadex.ldapmodule.LDAPSessionManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import android.widget.EditText

@RunWith(RobolectricTestRunner::class)
class LegacyPdfTest {

    /**
     * A minimal one-page PDF with a catalog, a page tree with one kid and a 300 by 400 media box.
     * It is served as the page file, and later compared with what the download stored on disk.
     */
    private val page = "%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n2 0 obj <</Type /Pages /Kids [3 0 R] /Count 1>> endobj\n" +
        "3 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 300 400]>> endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n"

    /**
     * Each try idles the main looper, then checks the condition. With up to 200 tries and a 50 ms
     * sleep between them, it waits about ten seconds before failing with an AssertionError.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    // Legacy PDF: the drawer's e-paper entry (the drawer screen as the splash opens it)
    // opens the cover page with the covers of the served cover feed; a tap on a cover asks a user
    // not signed in to log in, and after the login opens that day's paper, whose page PDF is
    // downloaded (stored encrypted) and opened in the page reader.
    @Test
    fun ePaperCoverToDownloadedPage() {
        val server = MockWebServer()
        // Routes by exact path: the cover feed, the paper feed, the one PDF under the paper's url
        // plus its listed file name, and the login reply. Any other path gets a 404, so a request
        // built any other way would leave the flow waiting.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/cover/" -> MockResponse().setBody("""{"papers":[{"pub_date":"2015-01-31","cover":"${server.url("/covers/c1.jpg")}"}]}""")
                "/pdf/20150131" -> MockResponse().setBody("""{"papers":[{"category":"Top","category_ch":"Top",
                    "url":"${server.url("/papers/20150131")}","pdfs":["p1.pdf"],"pdf_thumbs":[],"pdf_previews":[]}]}""")
                "/papers/20150131/p1.pdf" -> MockResponse().setBody(Buffer().writeUtf8(page))
                "/login" -> MockResponse().setBody("""{"status":200,"message":"Welcome","resultCode":"Success","aoVisitorId":"v-1"}""")
                else -> MockResponse().setResponseCode(404)
            }
        }
        BTUtil.PDF_URL = server.url("/pdf/").toString()
        BTUtil.PDF_COVER_URL = server.url("/cover/").toString()
        BTUtil.LDAP_LOGIN_URL = server.url("/login").toString()
        val drawer = Robolectric.buildActivity(DrawerMainActivity::class.java, Intent()).setup().get()
        LDAPSessionManager.getInstance().logoutSession() // a user not signed in (the session outlives a test in this sandbox)
        drawer.findViewById<android.view.View>(R.id.drawer_epaper).performClick()
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        val coverIntent = app.nextStartedActivity
        assertEquals(BTCoverPageActivity::class.java.name, coverIntent.component!!.className)
        val covers = Robolectric.buildActivity(BTCoverPageActivity::class.java, coverIntent).setup().get()
        val list = covers.findViewById<ListView>(R.id.cover_list)
        waitFor { list.adapter.count == 1 }

        // A click on the only cover, with a null view. With no session, this is expected to raise
        // the login dialog rather than start the paper screen.
        list.performItemClick(null, 0, 0)
        val login = ShadowDialog.getLatestDialog()
        login.findViewById<EditText>(com.selsadex.ldapmodule.R.id.textUserName).setText("reader")
        login.findViewById<EditText>(com.selsadex.ldapmodule.R.id.textPassword).setText("pw")
        login.findViewById<android.view.View>(com.selsadex.ldapmodule.R.id.loginButton).performClick()
        var paperIntent: Intent? = null
        // The paper screen starts only after the login reply arrives from a background request, so
        // the queue is polled until an intent appears. Its date extra must equal the cover's
        // pub_date.
        waitFor { paperIntent = app.nextStartedActivity; paperIntent != null }
        assertEquals("2015-01-31", paperIntent!!.getStringExtra("date"))
        val paper = Robolectric.buildActivity(PDFActivity::class.java, paperIntent).setup().get()
        val pager = paper.findViewById<ViewPager>(R.id.pdf_pager)
        waitFor {
            // The pager is not attached to a window, so each poll forces a 1080 by 1600 measure
            // and layout. ViewPager creates its pages only during that pass, and the first reader
            // appears once its document is open.
            pager.measure(1080, 1600); pager.layout(0, 0, 1080, 1600)
            (pager.adapter as PdfPagerAdapter).readers[0]?.PDFGetDoc() != null
        }
        assertEquals(1, (pager.adapter as PdfPagerAdapter).readers[0]!!.PDFGetDoc().GetPageCount())
        // The stored file must differ from the served text, yet the reader still opened it with
        // one page.
        assertTrue(paper.pageFile(0)!!.readText() != page)
        server.shutdown()
    }

    // The PDF module's own screens: its start opens the cover flow (and a custom cover page)
    // with the served covers; the connectivity receiver hears the network go; offline, with no
    // cached feed, the cover flow raises the alert screen, whose button closes it (so does the
    // controller's alert, which nothing in the code starts, from the same extras).
    @Test
    fun moduleScreensReceiverAndAlerts() {
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                """{"papers":[{"pub_date":"2015-01-30","cover":"${server.url("/c0.jpg")}"},{"pub_date":"2015-01-31","cover":"${server.url("/c1.jpg")}"}]}""")
        }
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val app = shadowOf(context)
        fun module() = PdfDisplayModuleSingleton.getInstance(context, server.url("/").toString(),
            server.url("/cover/").toString(), "papers", null, null, "", "")
        module().setNull()
        module().setJsonFeedRoot("papers")
        // Runs a start action, pops the intent it queued, and builds whichever activity class that
        // intent names. The result is typed as a CoverFlowActivity, so the default screen and the
        // custom cover page share one check.
        fun open(start: () -> Unit): CoverFlowActivity {
            start()
            val intent = app.nextStartedActivity
            return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<CoverFlowActivity>, intent).setup().get()
        }
        for (screen in listOf(open { module().start() }, open { module().start(CoverPageActivity::class.java) })) {
            val list = screen.findViewById<ListView>(R.id.cover_list)
            waitFor { list.adapter.count == 2 }
            assertEquals(server.url("/c1.jpg").toString(), list.adapter.getItem(1))
        }

        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        connectivity.setActiveNetworkInfo(null)
        // Clearing the active network changes nothing until this broadcast reaches the receiver,
        // which runs when the main looper is idled.
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(NetworkMonitorSingleton.instance.connected)

        // Offline, this cover flow is expected to queue the alert screen instead of listing
        // covers. The start may come later, so the queue is polled.
        open { module().start() }
        var alertIntent: Intent? = null
        waitFor { alertIntent = app.nextStartedActivity; alertIntent != null }
        connectivity.setActiveNetworkInfo(network)
        for (type in listOf(AlertActivity::class.java, com.selsadex.controller.AlertActivity::class.java)) {
            // Each alert class is built from a copy of the same intent, retargeted with setClass,
            // so both read identical extras. Each must show cover_not_found and finish once its
            // positive button is clicked and the looper idles.
            val alert = Robolectric.buildActivity(type, Intent(alertIntent).setClass(context, type)).setup().get()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(context.getString(R.string.cover_not_found), shadowOf(dialog).message)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(alert.isFinishing)
        }
        server.shutdown()
    }
}
