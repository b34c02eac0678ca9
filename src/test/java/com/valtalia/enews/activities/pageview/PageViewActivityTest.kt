/*
 * Tests which page-view screen a downloaded issue opens in, and what that screen shows. Two issues
 * are served. i1 has two thumbnail pages in the sections Front and Sport. i2 is marked landscape
 * and has one PDF page whose body is only the PDF header. launch downloads an issue and hands it
 * to DigitalPageViewActivity.launchPageActivity from a host activity. It returns the queued
 * intent, so a test can check the target class or build that screen.
 */
package com.valtalia.enews.activities.pageview

import android.app.Activity
import android.content.Intent
import c9.IssueServer
import com.google.android.material.tabs.TabLayout
import com.ps.bt.R
import com.valtalia.enews.activities.npageview.NewCCIBothOrientationsPageViewActivity_
import com.valtalia.enews.activities.npageview.NewCCILandscapePageViewActivity_
import com.valtalia.enews.activities.npageview.NewLightCCIBothOrientationsPageViewActivity_
import com.valtalia.enews.activities.pageview.digital.BothOrientationsPageViewActivity_
import com.valtalia.enews.activities.pageview.digital.DigitalPageViewActivity
import com.valtalia.enews.activities.pageview.digital.LandscapePageViewActivity_
import com.valtalia.enews.activities.pageview.digital.PortraitPageViewActivity_
import com.valtalia.enews.settings.CCISettingsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PageViewActivityTest {
    /**
     * Builds page JSON with one resource and one article whose id is "a" plus the page id. So page
     * p1 links article ap1, which article("p1") defines.
     */
    private fun page(id: String, section: String, file: String) = """{"id":"$id","resources":{"$file":"4"},"articles":["a$id"],
        "attributes":{"ObjectWidth":100,"ObjectHeight":150,"LayoutDeskCont":"","SectionName":"$section","Name":"$id"},
        "content":[{"kind":"Thumbnail","type":"Thumbnail","reference":"$file"}]}"""

    private fun article(id: String) = """{"id":"a$id","attributes":{"Headline":"News"},"content":[],"children":[],"resources":{}}"""

    private val files = mapOf(
        "/e/a/daily/d/i1/OPS/cciobjects.json" to """{"title":"Morning","date":"2026-12-17","publicationName":"Daily",
            "pages":[${page("p1", "Front", "p1.jpg")},${page("p2", "Sport", "p2.jpg")}],"articles":[${article("p1")},${article("p2")}]}""",
        "/e/a/daily/d/i1/OPS/p1.jpg" to "page",
        "/e/a/daily/d/i1/OPS/p2.jpg" to "page",
        "/e/a/daily/d/i2/OPS/cciobjects.json" to """{"title":"Evening","date":"2026-12-17","publicationName":"Daily",
            "orientation":"landscape","pages":[${page("q1", "Front", "q1.pdf")}],"articles":[${article("q1")}]}""",
        "/e/a/daily/d/i2/OPS/q1.pdf" to "%PDF",
    )
    private val issues = IssueServer(files)

    @Before
    fun setUp() = issues.start()

    @After
    fun tearDown() = issues.shutdown()

    private fun launch(path: String): Intent {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DigitalPageViewActivity.launchPageActivity(issues.download(path), Intent.FLAG_ACTIVITY_CLEAR_TOP, host, "host")
        // Only the queued intent is returned; the screen itself is not built here.
        return shadowOf(host).nextStartedActivity
    }

    // A downloaded issue opens in the page view screen, one pager page per page, with its
    // sections as tabs; a tab turns to its section's first page.
    @Test
    fun opensIssueInPageView() {
        // With default settings, i1 goes to the both-orientations screen.
        val intent = launch("/e/a/daily/d/i1")
        assertEquals(NewCCIBothOrientationsPageViewActivity_::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(NewCCIBothOrientationsPageViewActivity_::class.java, intent).setup().get()
        val pager = screen.findViewById<NonInterceptingViewPager>(R.id.pager)
        assertEquals(2, pager.adapter!!.count)
        val tabs = screen.findViewById<TabLayout>(R.id.pageViewSectionTab)
        assertEquals(listOf("Front", "Sport"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // Selecting the Sport tab must turn the pager to index 1, the first page of that section.
        tabs.getTabAt(1)!!.select()
        assertEquals(1, pager.currentItem)
    }

    // A landscape PDF issue opens in the landscape screen; with both orientations off, other
    // issues open in the lighter screen.
    @Test
    fun screenFollowsIssueAndSetting() {
        // i2's landscape marking sends it to the landscape screen; this is checked while both
        // orientations are still on.
        assertEquals(NewCCILandscapePageViewActivity_::class.java.name, launch("/e/a/daily/d/i2").component!!.className)
        // The flag lives on the shared settings singleton, so it is set back to true at the end of
        // the test.
        CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().bothOrientationsEnabled = false
        assertEquals(NewLightCCIBothOrientationsPageViewActivity_::class.java.name, launch("/e/a/daily/d/i1").component!!.className)
        CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().bothOrientationsEnabled = true
    }

    // The older page-view screens, opened by intent with the issue's id, show its pages.
    @Test
    fun olderScreensShowIssuePages() {
        val id = issues.download("/e/a/daily/d/i1").issueId
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        for (screen in listOf(BothOrientationsPageViewActivity_::class.java, LandscapePageViewActivity_::class.java, PortraitPageViewActivity_::class.java)) {
            // The older screens take the issue id and the parent name as extras, instead of an
            // issue object.
            val intent = Intent(host, screen).putExtra("issueId", id).putExtra("parentActivity", "host")
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            assertEquals(2, activity.findViewById<NonInterceptingViewPager>(R.id.pager).adapter!!.count)
        }
    }
}
