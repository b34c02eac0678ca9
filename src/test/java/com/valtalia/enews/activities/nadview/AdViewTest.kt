/*
 * Checks that opening an ad from the reader shows the cutout of the page area linked to that ad.
 * The IssueServer serves one issue whose single page has a PDF background with one link
 * annotation. The issue opens in page mode from a plain host activity. The reader is built from
 * the intent that call queues, and the ad screen from the intent openAd queues.
 */
package com.valtalia.enews.activities.nadview

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import app.issueview.IssueViewManager
import c9.IssueServer
import com.valtalia.enews.reader.ReaderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdViewTest {
    // The page links its area [20 40 120 90] to the ad a1.
    private val pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n" +
        "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 300]/Annots[4 0 R]>>endobj\n" +
        "4 0 obj<</Type/Annot/Subtype/Link/Rect[20 40 120 90]/A<</S/URI/URI(cci://ad/a1)>>>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n"
    /**
     * The page's declared resource size is pdf.length. That equals its byte count, since the text
     * is ASCII.
     */
    private val issues = IssueServer(mapOf(
        "/e/a/daily/d/i3/OPS/cciobjects.json" to """{"title":"Morning","date":"2026-12-17","publicationName":"Daily",
            "pages":[{"id":"p1","resources":{"p1.pdf":"${pdf.length}"},"articles":["a1"],
              "attributes":{"ObjectWidth":200,"ObjectHeight":300,"LayoutDeskCont":"","SectionName":"Front","Name":"1"},
              "content":[{"kind":"Background","type":"Background","format":"application/pdf","reqWidth":"0","reference":"p1.pdf"}]}],
            "articles":[{"id":"a1","attributes":{"Headline":"Sale"},"content":[],"children":[],"resources":{}}]}""",
        "/e/a/daily/d/i3/OPS/p1.pdf" to pdf,
    ))

    @Before
    fun setUp() = issues.start()

    @After
    fun tearDown() = issues.shutdown()

    // An ad link of a reader page opens the ad view, which shows the ad's cutout: the page's
    // areas linked to the ad.
    @Test
    fun adOpensWithItsCutout() {
        val issue = issues.download("/e/a/daily/d/i3")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        IssueViewManager.getInstance().showIssueInPageMode(issue, host, "host")
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        reader.openAd("a1")
        val ad = Robolectric.buildActivity(AdActivity::class.java, shadowOf(reader).nextStartedActivity).setup().get()
        // The ad screen's image is expected as the first child of its content root.
        val image = ad.findViewById<android.view.View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as ImageView }
        val end = System.currentTimeMillis() + 10_000
        // The bitmap is set asynchronously, so the main looper is idled for up to ten seconds
        // until a drawable appears.
        while (image.drawable == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val cutout = (image.drawable as BitmapDrawable).bitmap
        // The linked rect runs from x 20 to 120 and from y 40 to 90, so the cutout must be 100
        // wide and 50 high.
        assertEquals(100 to 50, cutout.width to cutout.height)
    }
}
