package com.ps.bt.activities

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.ps.bt.R
import com.ps.bt.activities.phone.BookmarkListActivity
import com.ps.bt.activities.phone.DrawerMainActivity
import com.selsadex.ldapmodule.LDAPSessionManager
import com.ps.bt.activities.phone.SearchResultActivity
import com.ps.bt.fragment.ArticleDetailFragment
import com.selsadex.gallerymodule.FullscreenCaptionThumbnailSocialActivity
import com.ps.bt.util.BTOneSignalPushReceiver
import com.ps.bt.util.BTUtil
import com.selsadex.searchmodule.util.SearchModuleUtil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sph.com.bookmarkmodule_android.Bookmarks

@RunWith(RobolectricTestRunner::class)
class LegacyScreensTest {

    private val article = """{"document_id":"a1","headline":"Markets rally","kicker":"Stocks","body":"<p>One</p><p>Two</p><p>Three</p>",
        "publication_date":"2016-05-04T10:20:00","is_paid":0,"author":[{"name":"Ann Lee"}],
        "photo_gallery":[{"photos":[{"name":"article_img","path":"http://img/1.jpg"},{"name":"thumbnail","path":"http://img/t.jpg"}]}]}"""

    private fun <T : android.app.Activity> open(intent: Intent, type: Class<T>): T =
        Robolectric.buildActivity(type, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    // LEG1 search results, article pages and gallery: the results the search module hands over
    // are listed; a tap opens the article pager at that article, whose page shows the article in
    // the page template; a tap on its picture opens the gallery with the article's pictures.
    @Test
    fun searchResultsToArticleAndGallery() {
        val results = open(Intent().putExtra(SearchModuleUtil.KEY_INTENT_SEARCH_RESPONSE, """{"total_pages":1,"hits":[{"_source":$article}]}""")
            .putExtra(SearchModuleUtil.KEY_INTENT_SEARCH_KEYWORD, "markets"), SearchResultActivity::class.java)
        val list = results.findViewById<RecyclerView>(R.id.section_list)
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val detail = open(shadowOf(results).nextStartedActivity, ArticleDetailActivity::class.java)
        val page = detail.supportFragmentManager.fragments.single() as ArticleDetailFragment
        assertEquals("Markets rally", page.webViewDoc.select("div#articleTitle").text())
        assertEquals("Ann Lee", page.webViewDoc.select("span#articleAuthor").text())
        assertTrue(page.webViewDoc.select("div#newsletterContent #paidContent").text().contains("Three"))

        detail.findViewById<ViewPager>(R.id.article_pager).findViewById<android.view.View>(com.selsadex.parallaxfusewebview.R.id.image).performClick()
        val gallery = open(shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity,
            FullscreenCaptionThumbnailSocialActivity::class.java)
        assertEquals(1, gallery.findViewById<ViewPager>(R.id.gallery_pager).adapter!!.count)
    }

    // LEG1 main screen: the sponsor splash hands on to the drawer screen, whose bookmarks entry
    // opens the bookmark list.
    @Test
    fun splashToDrawerToBookmarks() {
        LDAPSessionManager.init(ApplicationProvider.getApplicationContext())
        val splash = open(Intent(), SponsorSplash::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        assertTrue(splash.isFinishing)
        val drawer = open(shadowOf(splash).nextStartedActivity, DrawerMainActivity::class.java)
        drawer.findViewById<android.view.View>(R.id.drawer_bookmarks).performClick()
        assertEquals(BookmarkListActivity::class.java.name, shadowOf(drawer).nextStartedActivity.component!!.className)
    }

    // LEG1 bookmarks: the stored bookmarks are listed.
    @Test
    fun bookmarkList() {
        Bookmarks.getInstance().setContext(ApplicationProvider.getApplicationContext())
        Bookmarks.getInstance().addCognitoBookmark("http://bt/a1", "Markets rally", "a1", "{}", "2016-05-04T10:20:00")
        val screen = open(Intent(), BookmarkListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.section_list)
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        assertEquals("Markets rally", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.TextView>(R.id.headline).text)
    }

    // LEG1 one article and its comments: the article named by id is read from the feed server and
    // shown in the page template; its comment link opens the comments page of that article.
    @Test
    fun singleArticleAndComments() {
        val server = MockWebServer().apply { start() }
        server.enqueue(MockResponse().setBody("""{"hits":[{"_source":$article}]}"""))
        BTUtil.SEARCH_ARTICLE_URL = server.url("/article/").toString() + "%s"
        BTUtil.COMMENT_URL = server.url("/comments").toString() + "?id=%s&url=%s"
        Bookmarks.getInstance().setContext(ApplicationProvider.getApplicationContext()) // as the drawer screen does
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

    // LEG2 push open: a tap on a OneSignal push, as OneSignal hands it to the click listener the app
    // registers with it, opens the drawer screen with the push's article id and URL while the push
    // setting is on; with the setting off the tap is ignored.
    @Test
    fun oneSignalTapOpensTheDrawerScreen() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        LDAPSessionManager.init(app)
        val data = org.json.JSONObject().put("articleId", "a1").put("url", "https://bt.example/a1").put("launchinbrowser", true)
        val notification = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(com.onesignal.notifications.INotification::class.java)) { _, method, _ ->
            when (method.name) { "getTitle" -> "Markets rally"; "getAdditionalData" -> data; else -> null }
        } as com.onesignal.notifications.INotification
        val tap = object : com.onesignal.notifications.INotificationClickEvent {
            override val notification = notification
            override val result: com.onesignal.notifications.INotificationClickResult get() = throw UnsupportedOperationException()
        }
        val receiver: com.onesignal.notifications.INotificationClickListener = BTOneSignalPushReceiver(app)
        val preferences = com.ps.bt.localstorage.BTPreferences.getInsance(app)

        preferences.saveBooleanPreference("isPushNotificationEnable", false)
        receiver.onClick(tap)
        assertEquals(null, shadowOf(app).nextStartedActivity)

        preferences.saveBooleanPreference("isPushNotificationEnable", true)
        receiver.onClick(tap)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(DrawerMainActivity::class.java.name, opened.component!!.className)
        assertEquals("a1", opened.getStringExtra(BTOneSignalPushReceiver.KEY_ARTICLE_ID))
        assertEquals("https://bt.example/a1", opened.getStringExtra(BTOneSignalPushReceiver.KEY_URL))
        assertEquals(true, opened.getBooleanExtra(BTOneSignalPushReceiver.KEY_URL_LAUNCH_IN_BROWSER, false))
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(!open(opened, DrawerMainActivity::class.java).isFinishing)
    }
}
