package com.ps.bt.fragment

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ps.bt.R
import com.ps.bt.adapter.SectionAdapter
import com.ps.bt.model.gson.article.Article
import com.ps.bt.util.BTUtil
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

    // LEG1 section lists: a section's list (as the drawer screen's pager makes it) shows the first
    // page of its feed (with the ad rows the ad settings ask for).
    @Test
    fun sectionListShowsItsFeed() {
        val hits = (1..6).joinToString(",") { """{"_source":{"document_id":"a$it","headline":"Story $it","publication_date":"2016-05-04T10:20:00"}}""" }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = if (request.path == "/section/banking/1")
                MockResponse().setBody("""{"total_pages":2,"hits":[$hits]}""") else MockResponse().setResponseCode(404)
        }
        BTUtil.SECTION_URL = server.url("/section/").toString() + "%s/%d"
        BTUtil.ADCONFIG_URL = server.url("/adconfig").toString()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, SectionFragment.newInstance("Banking", "banking", "", "Companies", 7)).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.section_list)
        val end = System.currentTimeMillis() + 10_000
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        list.measure(1080, 4000); list.layout(0, 0, 1080, 4000)
        val adapter = list.adapter as SectionAdapter
        assertEquals(6, (0 until adapter.itemCount).count { adapter.getItem(it) is Article })
        assertEquals("Story 2", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_title).text)
    }
}
