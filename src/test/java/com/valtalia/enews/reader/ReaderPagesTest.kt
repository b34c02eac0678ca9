package com.valtalia.enews.reader

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import androidx.appcompat.widget.Toolbar
import c9.IssueServer
import app.issueview.IssueViewManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtalia.bookmark.view.BookMarkDataVH
import com.valtalia.bookmark.view.BookmarkAdapter
import com.valtalia.bookmark.view.BookmarkFragment
import com.valtalia.enews.R
import com.valtalia.enews.activities.narticleview.ArticleListFragment
import com.valtalia.enews.activities.narticleview.NewArticlePageActivity_
import com.valtalia.enews.activities.narticleview.NewArticlePageFragment
import com.valtalia.enews.activities.nadview.AdActivity
import com.valtalia.enews.activities.pageview.digital.span.PageSpanFragment2
import com.valtalia.enews.activities.pageview.digital.span.SpanFragment2
import com.valtalia.enews.activities.pageview.thumbnail.thumbnailnavigationbar.ThumbnailNavigationBar
import com.valtalia.enews.settings.CCISettingsManager
import com.valtalia.enews.reader.issue_overview.IssueOverviewFragment
import com.valtalia.enews.cropper.CropActivity
import com.valtalia.enews.ncropper.NewCropperActivity
import com.valtalia.enews.ncropper.NewCropperFeature
import feature.SdkContextInfo
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.koin.core.context.GlobalContext
import org.robolectric.fakes.RoboMenuItem
import sg.com.selsadex.platform.android.epaper.PaperBoy
import sg.com.selsadex.platform.android.epaper.PaperBoyMenu
import sg.com.selsadex.platform.android.epaper.customreader.CustomReaderActivity
import thumbnail.ThumbnailAdapter

@RunWith(RobolectricTestRunner::class)
class ReaderPagesTest {
    private val pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n" +
        "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 300]/Annots[4 0 R]>>endobj\n" + // area [20 40 120 90] links to the ad a1
        "4 0 obj<</Type/Annot/Subtype/Link/Rect[20 40 120 90]/A<</S/URI/URI(cci://ad/a1)>>>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n"
    private val issues = IssueServer(mapOf(
        "/e/a/daily/d/i2/OPS/cciobjects.json" to """{"title":"Morning","date":"2026-12-17","publicationName":"Daily",
            "pages":[{"id":"p1","resources":{"p1.pdf":"${pdf.length}"},"articles":["a1"],
              "attributes":{"ObjectWidth":200,"ObjectHeight":300,"LayoutDeskCont":"","SectionName":"Front","Name":"1"},
              "content":[{"kind":"Background","type":"Background","format":"application/pdf","reqWidth":"0","reference":"p1.pdf"}]},
              {"id":"p2","resources":{"p2.pdf":"${pdf.length}"},"articles":[],
              "attributes":{"ObjectWidth":200,"ObjectHeight":300,"LayoutDeskCont":"","SectionName":"Front","Name":"2"},
              "content":[{"kind":"Background","type":"Background","format":"application/pdf","reqWidth":"0","reference":"p2.pdf"}]}],
            "articles":[{"id":"a1","attributes":{"Headline":"News"},"content":[{"kind":"Text","reference":"a1.html"}],
              "children":[],"resources":{"a1.html":"8"}}]}""",
        "/e/a/daily/d/i2/OPS/a1.html" to "<p>a</p>",
        "/e/a/daily/d/i2/OPS/p1.pdf" to pdf,
        "/e/a/daily/d/i2/OPS/p2.pdf" to pdf,
        "/e/a/daily/d/i3/OPS/cciobjects.json" to """{"title":"Evening","date":"2026-12-17","publicationName":"Daily","pages":[${
            listOf("q1", "q2").joinToString(",") { """{"id":"$it","resources":{"$it.jpg":"4"},"articles":["a1"],
              "attributes":{"ObjectWidth":100,"ObjectHeight":150,"LayoutDeskCont":"","SectionName":"Front","Name":"$it"},
              "content":[{"kind":"Thumbnail","type":"Thumbnail","reference":"$it.jpg"}]}""" }}],
            "articles":[{"id":"a1","attributes":{"Headline":"News"},"content":[],"children":[],"resources":{}}]}""",
        "/e/a/daily/d/i3/OPS/q1.jpg" to "page",
        "/e/a/daily/d/i3/OPS/q2.jpg" to "page",
    ))

    @Before
    fun setUp() = issues.start()

    @After
    fun tearDown() = issues.shutdown()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openReader(path: String = "/e/a/daily/d/i2"): ReaderActivity {
        val issue = issues.download(path)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        IssueViewManager.getInstance().showIssueInPageMode(issue, host, "host")
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, shadowOf(host).nextStartedActivity).setup().visible().get()
        idle()
        return reader
    }

    /** The reader as the e-paper opens a downloaded issue (its cover's page 1). */
    private fun openFromEPaper(): ReaderActivity {
        val issue = issues.download("/e/a/daily/d/i2")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GlobalContext.get().get<PaperBoy>().openPage(host, issue.issueId, "p1")
        val reader = Robolectric.buildActivity(CustomReaderActivity::class.java, shadowOf(host).nextStartedActivity).setup().visible().get()
        idle()
        return reader
    }

    /** Taps the item [id] of the reader's toolbar menu, which must show it. */
    private fun tapMenu(reader: ReaderActivity, id: Int) {
        idle()
        val menu = reader.findViewById<Toolbar>(R.id.reader_toolbar).menu
        assertTrue(menu.findItem(id)!!.isVisible)
        assertTrue(menu.performIdentifierAction(id, 0))
        idle()
    }

    private fun pagesTab(reader: ReaderActivity) =
        reader.supportFragmentManager.fragments.first().childFragmentManager.fragments[0] as PagesFragment

    // The reader opened on a downloaded PDF issue shows its pages tab with the
    // issue's page, rendered at the page's proportions.
    @Test
    fun readerShowsPagesTab() {
        val pages = pagesTab(openReader())
        val page = pages.currentPageView()!!
        assertEquals(2, pages.pager!!.getAdapter()!!.count)
        assertEquals(200f / 300f, page.width.toFloat() / page.height, 0.01f)
    }

    // A span's pages in PageSpanFragment2 (nothing in the program hosts it, so the test adds it
    // to the pages tab, its ReaderHost): the span's PDF page is shown and its page id reported.
    @Test
    fun spanFragmentShowsSpanPage() {
        val pages = pagesTab(openReader())
        val span = PageSpanFragment2()
        pages.childFragmentManager.beginTransaction().add(pages.pageviewWrapper!!.id, span).commitNow()
        idle()
        assertEquals(1, span.adapter.count)
        assertTrue(span.adapter.currentHolder.layout.getChildAt(0) is com.artifex.mupdf.viewer.ReaderView)
        assertEquals("p1", span.getPageId())
    }

    // A span's page in SpanFragment2 (added to the pages tab like PageSpanFragment2): its
    // PDF page is shown, and a tap on the page's ad link opens the ad view on the ad.
    @Test
    fun spanFragment2PageOpensAd() {
        CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().apply { linksEnabled = true; adViewEnabled = true }
        val reader = openReader()
        val pages = pagesTab(reader)
        val span = SpanFragment2()
        pages.childFragmentManager.beginTransaction().add(pages.pageviewWrapper!!.id, span).commitNow()
        val page = (span.view as android.view.ViewGroup).getChildAt(0) as com.artifex.mupdf.viewer.ReaderView
        assertTrue(span.getPageId()!!.endsWith("/OPS/p1.pdf"))
        page.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY))
        page.layout(0, 0, 200, 300)
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 70f, 235f, 0))
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 70f, 235f, 0))
        val ad = shadowOf(reader).nextStartedActivity
        assertEquals(AdActivity::class.java.name, ad.component!!.className)
        assertEquals("a1", ad.getStringExtra(ReaderActivity.EXTRA_URL_CCI_CALLBACK))
    }

    // A page's links go through PageWebViewClient: a Twitter share link opens the tweet
    // intent, a share link of another network the host's share handler (the e-paper's share sheet),
    // an article link the article screen.
    @Test
    fun pageLinksRouteThroughPageWebViewClient() {
        PaperBoyMenu("bt").configureShare()
        val reader = openReader()
        val client = app.reader.PageWebViewClient(java.lang.ref.WeakReference(reader), pagesTab(reader).getIssue()!!, 0)
        val web = android.webkit.WebView(reader)
        assertTrue(client.shouldOverrideUrlLoading(web, "cci://share/twitter?url=https%3A%2F%2Fx.test%2Fa"))
        assertEquals("http://www.twitter.com/intent/tweet?url=https%3A%2F%2Fx.test%2Fa&text=Morning", shadowOf(reader).nextStartedActivity.dataString)
        client.shouldOverrideUrlLoading(web, "cci://share/whatsapp?url=https%3A%2F%2Fx.test%2Fa")
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(reader).nextStartedActivity.action)
        client.shouldOverrideUrlLoading(web, "cci://article/a1")
        assertEquals(NewArticlePageActivity_::class.java.name, shadowOf(reader).nextStartedActivity.component!!.className)
    }

    // Letting go of the PDF scrubber on a page turns the pages tab to it, the issue's current page.
    @Test
    fun scrubberTurnsPagesTab() {
        val reader = openReader()
        val bar = (reader.pageView as android.view.ViewGroup).getChildAt(0) as android.widget.SeekBar
        bar.progress = 1
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        idle()
        assertEquals(1, pagesTab(reader).pager!!.currentItem)
        assertEquals(1, reader.issue.currentIndex)
    }

    // On an issue of page images the reader shows the thumbnail bar; tapping a page's
    // thumbnail turns the pages tab to it.
    @Test
    fun thumbnailBarTurnsPagesTab() {
        val reader = openReader("/e/a/daily/d/i3")
        val bar = reader.pageView as ThumbnailNavigationBar
        (bar.adapter as ThumbnailAdapter).getPageView(1).findViewById<View>(R.id.imageView).performClick()
        idle()
        assertEquals(1, pagesTab(reader).pager!!.currentItem)
    }

    // The overview tab, opened from the reader's bottom navigation, lists the pages under their
    // section; tapping a page turns the pages tab to it.
    @Test
    fun overviewTabOpensTappedPage() {
        val reader = openReader()
        reader.findViewById<BottomNavigationView>(R.id.reader_bottom_navigation).selectedItemId = R.id.navigation_overview
        idle()
        val overview = reader.supportFragmentManager.fragments.first().childFragmentManager.fragments[0] as IssueOverviewFragment
        val list = overview.recyclerView!!
        assertEquals(3, list.adapter!!.itemCount)
        list.measure(MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY))
        list.layout(0, 0, 900, 1600)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        assertEquals(1, pagesTab(reader).pager!!.currentItem)
    }

    // In the reader opened from the e-paper, the pages tab's bookmark item bookmarks page 2;
    // the bookmark tab lists it as "Page 2" and opens the reader on it; its edit item checks the row,
    // then deletes it.
    @Test
    fun bookmarkedPageOpensFromBookmarkTab() {
        val reader = openFromEPaper()
        pagesTab(reader).scrollToPage(1)
        tapMenu(reader, R.id.addBookmark)
        pagesTab(reader).scrollToPage(0)
        idle()
        reader.findViewById<BottomNavigationView>(R.id.reader_bottom_navigation).selectedItemId = R.id.navigation_bookmark
        val tab = reader.supportFragmentManager.fragments.first().childFragmentManager.also { idle() }.fragments[0] as BookmarkFragment
        val bookmarks = tab.binding.bookmarkRecyclerView
        val adapter = bookmarks.adapter as BookmarkAdapter
        fun row(): BookMarkDataVH? {
            bookmarks.measure(MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY))
            bookmarks.layout(0, 0, 900, 1600)
            idle()
            return (0 until adapter.itemCount).map { bookmarks.findViewHolderForAdapterPosition(it) }
                .firstOrNull { it is BookMarkDataVH && adapter.currentList[it.adapterPosition].bookmark?.position == "p2" } as BookMarkDataVH?
        }
        fun waitFor(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 5_000
            while (!done() && System.currentTimeMillis() < end) { idle(); Thread.sleep(10) }
        }
        waitFor { bookmarks.visibility == View.VISIBLE && row() != null }
        assertEquals("Page 2", row()!!.binding.bookmarkLabel.text.toString())
        row()!!.itemView.performClick()
        val opened = shadowOf(reader).nextStartedActivity
        assertEquals(ReaderActivity::class.java.name, opened.component!!.className)
        assertEquals(1, reader.issue.currentIndex)

        tapMenu(reader, R.id.bookmark_edit)
        row()!!.itemView.performClick()
        idle()
        assertTrue(row()!!.binding.bookmarkCheckbox.isChecked)
        tapMenu(reader, R.id.bookmark_edit)
        waitFor { bookmarks.visibility != View.VISIBLE || row() == null }
        assertTrue(bookmarks.visibility != View.VISIBLE || row() == null)
    }

    // In the reader opened from the e-paper, the pages tab's crop item opens the
    // cropper the host picked (the e-paper's NewCropperFeature, set as the e-paper starts the reader
    // library) on the PDF of the page shown.
    @Test
    fun cropItemOpensHostCropperOnPage() {
        PaperBoyMenu("bt").configureCropper()
        val reader = openFromEPaper()
        tapMenu(reader, R.id.cropPageImage)
        val crop = shadowOf(reader).nextStartedActivity
        assertEquals(NewCropperActivity::class.java.name, crop.component!!.className)
        assertEquals(reader.issue.issueId, crop.getStringExtra(CropActivity.ISSUE_ID_KEY))
        assertEquals(Uri.fromFile(reader.issue.getFile("p1.pdf")).toString(), crop.getStringExtra("input_file_path"))
        // Its share item shares a snapshot of the page; its fit-to-width item switches the page's mode.
        tapMenu(reader, R.id.contentShare)
        val share = shadowOf(reader).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("content://com.ps.bt.provider/page_images/snapshot_image.png", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        val page = pagesTab(reader).currentPageView()!!.parent as com.artifex.mupdf.viewer.ReaderView
        val fitted = page.isFitToWidth
        tapMenu(reader, R.id.toggleFitToWidthMenu)
        assertEquals(!fitted, page.isFitToWidth)
    }

    // The cropper opened by NewCropperFeature on a page of a downloaded issue crops
    // the selection out of the page and shares the cropped image.
    @Test
    fun cropsAndSharesPageSelection() {
        val issue = issues.download("/e/a/daily/d/i2")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pagePath = Uri.fromFile(issue.getFile("p1.pdf")).toString()
        NewCropperFeature().launch(host, SdkContextInfo(issue.issueId, "p1", mapOf("input_file_path" to pagePath)), null)
        val intent = shadowOf(host).nextStartedActivity
        val cropper = Robolectric.buildActivity(NewCropperActivity::class.java, intent).setup().visible().get()
        idle()
        val selection = cropper.cropperRectangle.currentSelectionRect!!

        cropper.onOptionsItemSelected(RoboMenuItem(R.id.crop_image))
        val end = System.currentTimeMillis() + 5_000
        while (cropper.displayResultView.parent == null && System.currentTimeMillis() < end) {
            idle(); Thread.sleep(10)
        }
        val cropped = (cropper.displayResultView.drawable as BitmapDrawable).bitmap
        assertEquals(selection.width(), cropped.width)
        assertEquals(selection.height(), cropped.height)

        cropper.onOptionsItemSelected(RoboMenuItem(R.id.page_image_share))
        val chooser = shadowOf(cropper).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", share.type)
        assertEquals("Daily 2026-12-17", share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("content://com.ps.bt.provider/images/temp_cropped_image.png", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        assertTrue(File(cropper.cacheDir, "images/temp_cropped_image.png").length() > 0)
    }

    // The articles tab, opened from the reader's bottom navigation, lists the issue's
    // articles by section; tapping one opens it in the article page screen.
    @Test
    fun articlesTabOpensTappedArticle() {
        CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().articlesEnabled = true
        val reader = openReader()
        reader.findViewById<BottomNavigationView>(R.id.reader_bottom_navigation).selectedItemId = R.id.navigation_articles
        idle()
        val tab = reader.supportFragmentManager.fragments.first().childFragmentManager.fragments[0] as ArticlesFragment
        val rows = (tab.childFragmentManager.fragments[0] as ArticleListFragment).viewPager.getChildAt(0) as android.widget.ListView
        assertEquals(1, rows.adapter.count)
        rows.performItemClick(rows.adapter.getView(0, null, rows), 0, 0)
        val opened = shadowOf(reader).nextStartedActivity
        assertEquals(NewArticlePageActivity_::class.java.name, opened.component!!.className)
        assertEquals("a1", com.valtalia.enews.manager.CCIArticleManager.INSTANCE.currentArticleId)

        // The article screen shows the tapped article's page; its read-out-loud item reads it.
        val screen = Robolectric.buildActivity(NewArticlePageActivity_::class.java, opened).setup().get()
        idle()
        val pages = screen.supportFragmentManager.findFragmentById(R.id.articlePageFragment) as NewArticlePageFragment
        assertTrue(shadowOf(pages.adapter.holders[pages.pager.currentItem].webView).lastLoadedUrl.endsWith("/OPS/a1.html"))
        pages.onOptionsItemSelected(RoboMenuItem(R.id.readoutLoud))
        shadowOf(pages.readoutService.ttsPlayer).onInitListener.onInit(TextToSpeech.SUCCESS)
        pages.onOptionsItemSelected(RoboMenuItem(R.id.readoutLoud))
        idle()
        assertEquals("a", shadowOf(pages.readoutService.ttsPlayer).lastSpokenText)
        // The article's view is reported once its page has loaded, under the issue's title and the headline.
        val seen = mutableListOf<String>()
        val observer = analytics.observer.EventObserver { seen.add(it!!.label) }
        download.DownloadRegistry.addEventObserver(observer)
        val web = pages.adapter.holders[0].webView
        pages.showArticle(0)
        web.client.onPageFinished(web, "file:///a1.html")
        pages.showArticle(0)
        download.DownloadRegistry.removeEventObserver(observer)
        assertEquals(listOf("ArticleView Morning News"), seen)
    }
}
