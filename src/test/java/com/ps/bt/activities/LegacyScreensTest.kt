/*
 * Drives the older screens under Robolectric by starting an activity from a built intent, acting
 * on its views and reading the next started activity from a shadow to open the following screen.
 * Screens that fetch data use a MockWebServer, whose URL is written into BTUtil's static URL
 * fields before the screen starts. Results that arrive off the main thread are awaited by loops
 * that idle the main looper and sleep until a condition holds or a deadline passes. One JSON
 * article feeds the search results and the single-article fetch.
 */
package com.ps.bt.activities

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.ps.bt.R
import com.ps.bt.activities.phone.BookmarkListActivity
import com.ps.bt.activities.phone.DrawerMainActivity
import com.ps.bt.activities.phone.SearchResultActivity
import com.ps.bt.fragment.ArticleDetailFragment
import com.selsadex.gallerymodule.FullscreenCaptionThumbnailSocialActivity
import com.selsadex.ldapmodule.LDAPSessionManager
import com.selsadex.ldapmodule.R as ldap
import com.selsadex.module.settings.SettingsListView
import com.ps.bt.util.BTOneSignalPushReceiver
import com.ps.bt.util.BTUtil
import com.selsadex.searchmodule.util.SearchModuleUtil
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sph.com.bookmarkmodule_android.Bookmarks

@RunWith(RobolectricTestRunner::class)
class LegacyScreensTest {

    /**
     * The body's third paragraph is expected inside the paid-content block. The gallery test
     * expects one pager page from these two photo entries.
     */
    private val article = """{"document_id":"a1","headline":"Markets rally","kicker":"Stocks","body":"<p>One</p><p>Two</p><p>Three</p>",
        "publication_date":"2016-05-04T10:20:00","is_paid":0,"author":[{"name":"Ann Lee"}],
        "photo_gallery":[{"photos":[{"name":"article_img","path":"http://img/1.jpg"},{"name":"thumbnail","path":"http://img/t.jpg"}]}]}"""

    /**
     * After setup (create, start, resume, visible) the main looper is idled, so tasks the screen
     * posted run before the test reads its views.
     */
    private fun <T : android.app.Activity> open(intent: Intent, type: Class<T>): T =
        Robolectric.buildActivity(type, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    // Search results, article pages and gallery: the results the search module hands over
    // are listed; a tap opens the article pager at that article, whose page shows the article in
    // the page template; a tap on its picture opens the gallery with the article's pictures.
    @Test
    fun searchResultsToArticleAndGallery() {
        // The search response and keyword are passed as extras, the same keys the search module
        // uses, so no network is needed.
        val results = open(Intent().putExtra(SearchModuleUtil.KEY_INTENT_SEARCH_RESPONSE, """{"total_pages":1,"hits":[{"_source":$article}]}""")
            .putExtra(SearchModuleUtil.KEY_INTENT_SEARCH_KEYWORD, "markets"), SearchResultActivity::class.java)
        val list = results.findViewById<RecyclerView>(R.id.section_list)
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this the lookup below returns null.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // The intent recorded by the row's click is replayed to build the article screen.
        val detail = open(shadowOf(results).nextStartedActivity, ArticleDetailActivity::class.java)
        // single() fails unless exactly one page fragment exists, matching the one hit.
        val page = detail.supportFragmentManager.fragments.single() as ArticleDetailFragment
        assertEquals("Markets rally", page.webViewDoc.select("div#articleTitle").text())
        assertEquals("Ann Lee", page.webViewDoc.select("span#articleAuthor").text())
        // The body's last paragraph must land in the paid-content section of the template.
        assertTrue(page.webViewDoc.select("div#newsletterContent #paidContent").text().contains("Three"))

        // The image view is looked up inside the pager. The gallery start is read from the
        // application's shadow, not the activity's.
        detail.findViewById<ViewPager>(R.id.article_pager).findViewById<android.view.View>(com.selsadex.parallaxfusewebview.R.id.image).performClick()
        val gallery = open(shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity,
            FullscreenCaptionThumbnailSocialActivity::class.java)
        // Counts the gallery pages built from the article's photo list.
        assertEquals(1, gallery.findViewById<ViewPager>(R.id.gallery_pager).adapter!!.count)
    }

    // Main screen, in a fresh process: the sponsor splash hands on to the drawer screen, whose
    // entries open the newsletter page, the share sheet, the bookmark list, the settings and the
    // login dialog (the e-paper entry: LegacyPdfTest). LDAP login and devices: an accepted
    // login starts the session; the settings' manage-devices row lists the account's other devices.
    @Test
    fun splashToDrawerEntries() {
        val server = MockWebServer().apply { start() }
        server.dispatcher = object : Dispatcher() {
            // Answers by path: "/login" gets a successful login body, and any other path gets a
            // device list holding one device, "d2".
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(if (request.path == "/login")
                """{"status":200,"message":"Welcome","resultCode":"Success","aoVisitorId":"v-1"}""" else """{"status":200,"listOfDevices":
                [{"appName":"BT","appVersion":"1","deviceId":"d2","deviceName":"Tablet","mobilePackage":"BT_ALL","osName":"Android","osVersion":"14"}]}""")
        }
        // The static URLs must be set before the screens that read them are created.
        BTUtil.LDAP_LOGIN_URL = server.url("/login").toString()
        BTUtil.LDAP_CHECK_DEVICES_URL = server.url("/devices").toString()
        android.provider.Settings.Secure.putString(ApplicationProvider.getApplicationContext<android.app.Application>().contentResolver,
            android.provider.Settings.Secure.ANDROID_ID, "d1") // the device's id, as a device has one
        val splash = open(Intent(), SponsorSplash::class.java)
        // Advances the main looper's clock by three seconds, which runs the splash's delayed
        // hand-off so it starts the drawer and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        assertTrue(splash.isFinishing)
        val drawer = open(shadowOf(splash).nextStartedActivity, DrawerMainActivity::class.java)
        // Clicks the view and returns the next started activity, or null if none; each call
        // consumes that intent, so later taps see only their own.
        fun tap(id: Int): Intent? = drawer.findViewById<android.view.View>(id).performClick().let { shadowOf(drawer).nextStartedActivity }
        assertEquals(BTUtil.BT_NEWSLETTER_URL, tap(R.id.drawer_newsletter)!!.dataString)
        assertEquals(Intent.ACTION_CHOOSER, tap(R.id.drawer_share)!!.action)
        assertEquals(BookmarkListActivity::class.java.name, tap(R.id.drawer_bookmarks)!!.component!!.className)
        assertEquals(SettingsListView::class.java.name, tap(R.id.drawer_settings)!!.component!!.className)
        LDAPSessionManager.getInstance().logoutSession() // a user not signed in (the session outlives a test in this sandbox)
        // The login entry starts no activity; it shows a dialog, which ShadowDialog reports as the
        // latest one.
        tap(R.id.drawer_login)
        val login = ShadowDialog.getLatestDialog()
        login.findViewById<EditText>(ldap.id.textUserName).setText("reader")
        login.findViewById<EditText>(ldap.id.textPassword).setText("pw")
        login.findViewById<android.view.View>(ldap.id.loginButton).performClick()
        // Waits until the server's login answer has been handled and the session reports logged
        // in.
        waitFor { LDAPSessionManager.getInstance().loginStatus }

        val settings = open(tap(R.id.drawer_settings)!!, SettingsListView::class.java)
        val rows = settings.findViewById<ListView>(com.selsadex.settingmodule.R.id.settings_list)
        // The row is found by its text rather than by a fixed position; performItemClick with a
        // null view fires the list's item listener.
        rows.performItemClick(null, (0 until rows.adapter.count).first { rows.adapter.getItem(it) == "Manage devices" }, 0)
        // The devices dialog appears only after the devices request has been answered.
        waitFor { ShadowDialog.getLatestDialog().findViewById<ListView>(ldap.id.lv_devices) != null }
        val devices = ShadowDialog.getLatestDialog().findViewById<ListView>(ldap.id.lv_devices)
        assertEquals("Tablet", (devices.adapter.getItem(0) as com.selsadex.ldapmodule.DeviceList).deviceName)
        // The first recorded request is discarded; the second is expected to carry the form field
        // entered in the login dialog.
        server.takeRequest()
        assertTrue(server.takeRequest().body.readUtf8().contains("username=reader"))
        server.shutdown()
    }

    /**
     * Waits up to ten seconds, idling the main looper each round; on timeout it returns silently,
     * and the caller's next assertion fails instead.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    // Bookmarks: the stored bookmarks are listed.
    @Test
    fun bookmarkList() {
        // The bookmark store needs a context before it is written to; the entry is stored under id
        // "a1" with the headline checked below.
        Bookmarks.getInstance().setContext(ApplicationProvider.getApplicationContext())
        Bookmarks.getInstance().addCognitoBookmark("http://bt/a1", "Markets rally", "a1", "{}", "2016-05-04T10:20:00")
        val screen = open(Intent(), BookmarkListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.section_list)
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        assertEquals("Markets rally", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.TextView>(R.id.headline).text)
    }

    // One article and its comments: the article named by id is read from the feed server and
    // shown in the page template; its comment link opens the comments page of that article.
    @Test
    fun singleArticleAndComments() {
        val server = MockWebServer().apply { start() }
        server.enqueue(MockResponse().setBody("""{"hits":[{"_source":$article}]}"""))
        // The "%s" is filled with the article id, hence the expected request path "/article/a1".
        BTUtil.SEARCH_ARTICLE_URL = server.url("/article/").toString() + "%s"
        // Two placeholders, id then URL; the comment page's URL is expected to end in "url=" with
        // nothing after it.
        BTUtil.COMMENT_URL = server.url("/comments").toString() + "?id=%s&url=%s"
        Bookmarks.getInstance().setContext(ApplicationProvider.getApplicationContext()) // as the drawer screen does
        // open() is not used because the article arrives from the server later; the loop below
        // waits for the page's loadDataWithBaseURL instead.
        val screen = Robolectric.buildActivity(SingleArticleDetailActivity::class.java, Intent()
            .putExtra(BTUtil.KEY_SINGLE_ARTICLE_URL, "a1").putExtra("IS_ARTICLE_ID", true)).setup().get()
        val web = screen.findViewById<WebView>(com.selsadex.parallaxfusewebview.R.id.webview)
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(web).lastLoadDataWithBaseURL == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("/article/a1", server.takeRequest().path)
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Markets rally"))

        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "comment://a1")
        val comments = open(shadowOf(screen).nextStartedActivity, CommentBox::class.java)
        assertTrue(shadowOf(comments.webView).lastLoadedUrl.endsWith("/comments?id=a1&url="))
        server.shutdown()
    }

    // Push open: the settings' push row is what the push receiver reads. With the row off, a tap
    // on a OneSignal push (as OneSignal hands it to the click listener the app registers) is
    // ignored; with it on, the tap opens the drawer screen, which opens the push's article by its
    // id, or its URL in the browser when the push asks so.
    @Test
    fun pushRowAndTapOpenTheArticle() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val data = org.json.JSONObject().put("articleId", "a1").put("url", "https://bt.example/a1")
        // A dynamic proxy implements INotification: only the title and the additional data are
        // answered, and every other method returns null.
        val notification = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(com.onesignal.notifications.INotification::class.java)) { _, method, _ ->
            when (method.name) { "getTitle" -> "Markets rally"; "getAdditionalData" -> data; else -> null }
        } as com.onesignal.notifications.INotification
        val tap = object : com.onesignal.notifications.INotificationClickEvent {
            override val notification = notification
            // Throws if read, so the test passes only while the receiver never reads the click
            // result.
            override val result: com.onesignal.notifications.INotificationClickResult get() = throw UnsupportedOperationException()
        }
        val receiver: com.onesignal.notifications.INotificationClickListener = BTOneSignalPushReceiver(app)
        val drawer = open(Intent(app, DrawerMainActivity::class.java), DrawerMainActivity::class.java)
        drawer.findViewById<android.view.View>(R.id.drawer_settings).performClick()
        val rows = open(shadowOf(drawer).nextStartedActivity, SettingsListView::class.java)
            .findViewById<ListView>(com.selsadex.settingmodule.R.id.settings_list)
        // The row view is built straight from the adapter; its switch is what the receiver reads
        // when a push is tapped.
        val pushRow = rows.adapter.getView((0 until rows.adapter.count).first { rows.adapter.getItem(it) == "Breaking news alerts" }, null, rows)
        val toggle = pushRow.findViewById<CompoundButton>(com.selsadex.settingmodule.R.id.onOffSwitch)

        toggle.isChecked = false
        receiver.onClick(tap)
        // With the switch off, the tap must start nothing.
        assertEquals(null, shadowOf(app).nextStartedActivity)

        toggle.isChecked = true
        receiver.onClick(tap)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(DrawerMainActivity::class.java.name, opened.component!!.className)
        // The receiver starts the drawer from the application context, where Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // Opening the drawer with the push's intent is expected to start the article screen by its
        // id.
        val article = shadowOf(open(opened, DrawerMainActivity::class.java)).nextStartedActivity
        assertEquals(SingleArticleDetailActivity::class.java.name, article.component!!.className)
        assertEquals("a1", article.getStringExtra(BTUtil.KEY_SINGLE_ARTICLE_URL))
        assertTrue(article.getBooleanExtra("IS_ARTICLE_ID", false))
        // A copy of the same intent asking for the browser must make the drawer start an intent
        // carrying the push's URL.
        val inBrowser = Intent(opened).putExtra(BTOneSignalPushReceiver.KEY_URL_LAUNCH_IN_BROWSER, true)
        assertEquals("https://bt.example/a1", shadowOf(open(inBrowser, DrawerMainActivity::class.java)).nextStartedActivity.dataString)
    }
}
