package com.ps.bt.fragment

import android.graphics.Bitmap
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.ps.bt.activities.ArticleDetailActivity
import com.ps.bt.activities.SponsorSplash
import com.ps.bt.activities.phone.DrawerMainActivity
import java.time.Duration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.util.ReflectionHelpers
import com.ps.bt.R
import com.ps.bt.adapter.ArticleDetailAdapter
import com.ps.bt.adapter.SectionAdapter
import com.ps.bt.model.gson.article.Article
import com.ps.bt.util.BTUtil
import com.elderix.sdk.util.CdnConfig
import okio.Buffer
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import ralranor.module.versioncheck.VersionCheck
import java.io.File
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SectionListTest {

    private val server = MockWebServer().apply { start() }

    @After
    fun stop() = server.shutdown()

    // Section lists and the in-list ad, in a fresh process: the drawer screen (as the
    // sponsor splash opens it) pages through the menu feed's sections; the first section's list
    // shows the first page of its feed, all its articles even when the ad settings turn the video ad
    // on only after the list was built (their first answer fails); after a refresh its video-ad row
    // shows the engine's display ad: its configs, ad list and image are fetched from the ad server,
    // the image is kept in the engine's cache and shown in the row.
    @Test
    fun firstSectionShowsArticlesAndInListAd() {
        ReflectionHelpers.setStaticField(VersionCheck::class.java, "instance", null)
        var adSettingsAsked = 0
        val png = Buffer().apply { Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, outputStream()) }
        val hits = (1..6).joinToString(",") { """{"_source":{"document_id":"a$it","headline":"Story $it","publication_date":"2016-05-04T10:20:00"}}""" }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/menu" -> MockResponse().setBody("""[{"section":"Banking","id":7,"feed":"banking"},{"section":"Most read","id":508,"feed":"mostread"}]""")
                "/section/banking/1" -> MockResponse().setBody("""{"total_pages":2,"hits":[$hits]}""")
                "/adconfig" -> if (adSettingsAsked++ == 0) MockResponse().setResponseCode(500)
                    else MockResponse().setBody("""{"inheadlinecount":0,"listingvideoadsflag":1}""")
                "/ads/serving_cfg" -> MockResponse().setBody("""{"enabled":true,"serving":{},"ph_cfg_endpoint":"ph_cfg","ph_cfg_ttl":3600000,"adlist_endpoint":"adlist"}""")
                "/ads/ph_cfg" -> MockResponse().setBody("""{"groups":[{"name":"STREAM_G","type":"STREAM"}],"placements":{"STREAM":"STREAM_G"}}""")
                "/ads/adlist" -> MockResponse().setBody("""{"ads":[{"id":"c1","ad_id":7,"groups":["STREAM_G"],"assets":{"IMAGE1":{"type":"IMAGE","file":"c1.png","width":600,"height":300}}}]}""")
                "/ads/c1.png" -> MockResponse().setBody(png.clone())
                else -> MockResponse().setResponseCode(404)
            }
        }
        BTUtil.MENU_URL = server.url("/menu").toString()
        BTUtil.SECTION_URL = server.url("/section/").toString() + "%s/%d"
        BTUtil.ADCONFIG_URL = server.url("/adconfig").toString()
        CdnConfig.BASE_URL = server.url("/ads/").toString()
        val splash = Robolectric.buildActivity(SponsorSplash::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val drawer = Robolectric.buildActivity(DrawerMainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val pager = drawer.findViewById<ViewPager>(R.id.pager)
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        waitFor { pager.adapter != null }
        assertEquals(listOf("Banking", "Most read"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
        pager.measure(exactly(1080), exactly(1920)); pager.layout(0, 0, 1080, 1920)
        val list = drawer.supportFragmentManager.fragments.filterIsInstance<SectionFragment>().single().view!!.findViewById<RecyclerView>(R.id.section_list)
        val adapter = { list.adapter as SectionAdapter }
        list.itemAnimator = null
        // A later use of the ad settings asks again after the failure and turns the video ad on.
        waitFor { list.adapter!!.itemCount == 6 && VersionCheck.getInstance().listingVideoAdsFlag == 1 }
        list.measure(1080, 4000); list.layout(0, 0, 1080, 4000)
        assertEquals("Story 3", list.findViewHolderForAdapterPosition(SectionAdapter.VIDEO_AD_POSITION)!!.itemView.findViewById<TextView>(R.id.tv_title).text)
        val swipe = drawer.supportFragmentManager.fragments.filterIsInstance<SectionFragment>().single().view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // The engine starts with the first ad row; a load before its configs are in fails, and the
        // row asks again when it is bound next (here once the creative is in the cache).
        val cached = File(drawer.cacheDir, "elderix/c1.png")
        val container = {
            list.measure(1080, 4000); list.layout(0, 0, 1080, 4000)
            list.findViewHolderForAdapterPosition(SectionAdapter.VIDEO_AD_POSITION)?.itemView?.findViewById<ViewGroup>(R.id.ads_item_container)
        }
        waitFor {
            if (list.adapter!!.itemCount > 0 && adapter().displayAd == null && cached.length() > 0) adapter().notifyItemChanged(SectionAdapter.VIDEO_AD_POSITION)
            (container()?.childCount ?: 0) > 0
        }
        assertEquals(6, (0 until adapter().itemCount).count { adapter().getItem(it) is Article })
        assertEquals("Story 2", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_title).text)
        val card = container()!!.getChildAt(0) as ViewGroup
        assertNotNull((card.getChildAt(0) as ImageView).drawable)
        assertTrue(cached.length() > 0)
        assertEquals(1, (1..server.requestCount).count { server.takeRequest().path == "/ads/c1.png" })
        // A tap on the article below the ad row opens the detail pager at that same article.
        list.findViewHolderForAdapterPosition(SectionAdapter.VIDEO_AD_POSITION + 1)!!.itemView.findViewById<View>(R.id.section_item_container).performClick()
        val opened = shadowOf(drawer).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, opened.component!!.className)
        val pages = Robolectric.buildActivity(ArticleDetailActivity::class.java, opened).setup().get().findViewById<ViewPager>(R.id.article_pager)
        assertEquals("Story 3", (pages.adapter as ArticleDetailAdapter).articles[pages.currentItem].articleDetail.headline)
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
