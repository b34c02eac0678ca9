package com.valtalia.utility

import analytics.event.CCIEventModel
import analytics.event.CCIEventWithInfoModel
import analytics.event.EventTrackerImpl
import analytics.observer.EventObserver
import android.content.Context
import android.content.Intent
import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.toTrackedEvent
import app.issueview.IssueViewManager
import app.reader.PageWebViewClient
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.article.Issue2
import app.share.EmailShare
import app.share.TwitterShare
import c9.IssueServer
import com.valtalia.enews.events.CCIEventActionEnum
import com.valtalia.enews.R
import com.valtalia.enews.activities.pageview.digital.PhysicalIssue
import com.valtalia.enews.reader.ReaderActivity
import com.valtalia.enews.model.IssueDataState
import com.valtalia.enews.protocol.CCIProtocolMessage
import com.valtalia.enews.protocol.CCISDKProtocolManager
import com.valtalia.enews.protocol.external.CCISdkUIEventListener
import com.valtalia.enews.settings.CCISettingsManager
import com.valtalia.enews.sharing.CCIArticleSharingHelper
import com.valtalia.enews.sharing.DefaultSharingService
import com.valtalia.enews.util.AppStorage
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

/** The reader's helpers on an issue the store downloaded from a local server. */
@RunWith(RobolectricTestRunner::class)
class ReaderHelpersTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private fun page(id: String, section: String, articles: String) =
        """{"id":"$id","resources":{"$id.jpg":"4"},"articles":[$articles],"attributes":{"ObjectWidth":100,
           "ObjectHeight":150,"LayoutDeskCont":"","SectionName":"$section","Name":"$id"},"content":[{"kind":"Thumbnail","type":"Thumbnail","reference":"$id.jpg"}]}"""
    private fun article(id: String) =
        """{"id":"$id","attributes":{"Headline":"H $id"},"content":[{"kind":"Text","reference":"$id.html"}],"children":[],"resources":{"$id.html":"5"}}"""
    private val files = mapOf(
        "/e/a/daily/d/i1/OPS/cciobjects.json" to """{"title":"Morning","date":"2026-12-17","publicationName":"Daily","publicationId":"dly","language":"en",
            "pages":[${page("p1", "Front", "\"a1\",\"a2\"")},${page("p2", "Sport", "\"a3\"")}],
            "articles":[${article("a1")},${article("a2")},${article("a3")}]}""",
        "/e/a/deals/d/i2/OPS/cciobjects.json" to """{"title":"Deals","date":"2026-12-17","publicationName":"Save $5 today",
            "pages":[${page("q1", "Deals", "\"b1\"")}],"articles":[${article("b1")}]}""",
    ) + listOf("p1.jpg", "p2.jpg", "a1.html", "a2.html", "a3.html").associate { "/e/a/daily/d/i1/OPS/$it" to "x" } +
        listOf("q1.jpg", "b1.html").associate { "/e/a/deals/d/i2/OPS/$it" to "x" }
    private val issues = IssueServer(files)
    private lateinit var issue: Issue2

    @Before
    fun setUp() {
        issues.start()
        issue = issues.download("/e/a/daily/d/i1")
    }

    @After
    fun tearDown() = issues.shutdown()

    private fun openReader(): ReaderActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        IssueViewManager.getInstance().showIssueInPageMode(issue, host, "host")
        return Robolectric.buildActivity(ReaderActivity::class.java, shadowOf(host).nextStartedActivity).setup().visible().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    // The reader's full-screen button reports its tap as one event model carrying the issue
    // (publication, title, date, id, language) and the page shown; the e-paper mapping reads them.
    @Test
    fun readerEventCarriesIssueAndPage() {
        val reader = openReader()
        val events = mutableListOf<CCIEventModel?>()
        val observer = EventObserver { events.add(it) }
        (EventTrackerImpl.getInstance() as EventTrackerImpl).addObserver(observer)
        reader.findViewById<View>(R.id.full_screen_toggle_button).performClick()
        (EventTrackerImpl.getInstance() as EventTrackerImpl).removeObserver(observer)

        val event = events.single() as CCIEventWithInfoModel
        assertEquals(CCIEventActionEnum.CCIEventActionEmbedKitPagesFullscreenModeOnButtonClick, event.action)
        assertEquals(listOf("dly", "Daily", "Morning", "2026-12-17", issue.issueId, "en"),
            event.info!!.run { listOf(mPublicationId, mPublicationName, mIssueName, mIssueDate, mIssueId, mLanguage) })
        assertEquals(listOf("p1", "Front"), listOf(event.details!!.mPageId, event.details!!.mSectionName))
        assertEquals("daily", event.toTrackedEvent().payload.publicationName)
    }

    // In full screen with auto-hide on, the reader's toggle button hides itself 3 s after a
    // touch; the close-reader broadcast closes the open reader.
    @Test
    fun readerHelpersHideButtonAndClose() {
        val reader = openReader()
        CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().fullScreenButtonAutoDisappear = true
        val button = reader.findViewById<View>(R.id.full_screen_toggle_button)
        button.performClick()
        val now = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, button.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().fullScreenButtonAutoDisappear = false
        assertEquals(View.GONE, button.visibility)

        LocalBroadcastManager.getInstance(reader).sendBroadcast(Intent("com.stibodx.action.close_reader"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(reader.isFinishing)
    }

    // Locking a downloaded issue against auto-delete is stored with the issue and
    // reported as a lock event with the issue's name.
    @Test
    fun lockingAnIssueIsStoredAndReported() {
        val events = mutableListOf<CCIEventModel?>()
        val observer = EventObserver { events.add(it) }
        (EventTrackerImpl.getInstance() as EventTrackerImpl).addObserver(observer)
        AdministationUtils.changeStatusAndThrowEvent(issue.issueId, context)
        (EventTrackerImpl.getInstance() as EventTrackerImpl).removeObserver(observer)

        assertTrue(IssueDataState(AppStorage.getInstance().getAppPath(issue.issueId)).isLockedFromAutoDelete)
        assertEquals(CCIEventActionEnum.CCIEventActionNetworkingLockIssue, events.single()!!.action)
        assertEquals("Morning", events.single()!!.label)
        assertEquals(Pair(true, true), AdministationUtils.checkIfAllStatusSameOrNot(listOf(issue.issueId)))
        assertEquals(Pair(true, false), AdministationUtils.checkIfAllStatusSameOrNot(null))
    }

    // The issue's articles are grouped into runs of the same section and found by id.
    @Test
    fun articlesAreGroupedBySection() {
        val model = issue.cciArticleJsonModel
        assertEquals(listOf("Front", "Sport"), model.groupNames)
        assertEquals(1, model.getArticlePosInGroup("a2"))
        assertEquals(1, model.getGroupPosByName(" Sport"))
        assertEquals(-1, model.getArticlePosInGroup("none"))
        assertEquals("a3", model.getCCIArticleModelByOriginalIndex(2)!!.articleId)
    }

    // Only the SDK's menu events reach the UI listeners; an intent registered for several
    // events is removed from all of them.
    @Test
    fun sdkMenuEventsReachListeners() {
        val heard = mutableListOf<String>()
        val listener = object : CCISdkUIEventListener {
            override fun onMenuClicked(context: WeakReference<Context>, eventType: String, message: CCIProtocolMessage) {
                heard.add(eventType)
            }
        }
        val manager = CCISDKProtocolManager.INSTANCE
        manager.registerSdkUIEventListener(listener)
        for (type in listOf("event_type_ui_menu_share", "event_type_ui_other", "event_type_ui_user_defined_menu_x"))
            manager.notifyEvent(WeakReference(context), type, CCIProtocolMessage())
        manager.unregisterSdkUIEventListener(WeakReference(listener))
        assertEquals(listOf("event_type_ui_menu_share", "event_type_ui_user_defined_menu_x"), heard)

        val intent = Intent("open")
        manager.registerIntentForEvent("a", intent)
        manager.registerIntentForEvent("b", intent)
        manager.unRegisterIntentForEvent(intent)
        assertEquals(null, manager.getIntentForEvent("b"))
    }

    // An article is shared with its headline and link, printed from the issue's server
    // folder, and offered for online sharing only when it has an online URL.
    @Test
    fun articleSharingUrls() {
        val article = issue.articles[0]
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        DefaultSharingService().shareArticle(activity, issue, article, article, Uri.parse("https://x.invalid/a1"))
        val chooser = shadowOf(activity).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("H a1\nhttps://x.invalid/a1", shared.getStringExtra(Intent.EXTRA_TEXT))

        assertEquals(issues.server.url("/e/a/daily/d/i1/OPS/a1.html").toString(), CCIArticleSharingHelper.getPrintArticleURL(issue, article))
        val settings = CCISettingsManager.INSTANCE.getCCIEmbedKitSettings()
        settings.setArticleShareCustomEndpointName("share")
        assertEquals(issues.server.url("/share?article=a1.html&issuePath=%2Fe%2Fa%2Fdaily%2Fd%2Fi1").toString(),
            CCIArticleSharingHelper.getCustomWebsiteSharingUrl(issue, article))
        assertTrue(CCIArticleSharingHelper.shouldShowArticleSharingMenu(context, issue, article))
        settings.setEnableOnlineArticle(true)
        assertFalse(CCIArticleSharingHelper.shouldShowArticleSharingMenu(context, issue, article))
        settings.setEnableOnlineArticle(false)
    }

    // The e-mail and Twitter share handlers take an article without a title.
    @Test
    fun shareHandlersTakeNoTitle() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        EmailShare().share(activity, null, "Title", "{title}{newline}{url}", "https://x.invalid/a1")
        assertEquals("Title", shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            .getStringExtra(Intent.EXTRA_SUBJECT))
        TwitterShare().share(activity, null, null, null, "https://x.invalid/a1")
        assertEquals("http://www.twitter.com/intent/tweet?url=https%3A%2F%2Fx.invalid%2Fa1&text=",
            shadowOf(activity).nextStartedActivity.dataString)
    }

    // A page's e-mail share link puts a publication name holding a dollar amount into the mail as written.
    @Test
    fun emailShareKeepsDollarInTitle() {
        val deals = issues.download("/e/a/deals/d/i2")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val client = PageWebViewClient(WeakReference(activity), PhysicalIssue(deals, 0, true), 0)
        assertTrue(client.shouldOverrideUrlLoading(WebView(activity), "cci://share/email?url=https%3A%2F%2Fx.invalid%2Fa1&text=%7Btitle%7D"))
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Deals", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Save $5 today 2026-12-17", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString())
    }
}
