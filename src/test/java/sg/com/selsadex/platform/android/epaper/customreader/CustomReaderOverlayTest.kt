package sg.com.selsadex.platform.android.epaper.customreader

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.epaper.OnboardingStep
import c9.IssueServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sg.com.selsadex.platform.android.epaper.PaperBoy
import sg.com.selsadex.platform.android.epaper.R

@RunWith(RobolectricTestRunner::class)
class CustomReaderOverlayTest {
    private val issues = IssueServer(mapOf(
        "/bh/d/i4/OPS/cciobjects.json" to """{"title":"Pagi","date":"2026-12-17","publicationName":"bh",
            "pages":[{"id":"p1","resources":{"p.jpg":"4"},"articles":["a1"],"attributes":{"ObjectWidth":100,
              "ObjectHeight":150,"LayoutDeskCont":"","SectionName":"Front","Name":"1"},"content":[]}],
            "articles":[{"id":"a1","attributes":{"Headline":"News"},"content":[{"kind":"Text","reference":"a1.html"}],
              "children":[],"resources":{"a1.html":"5"}}]}""",
        "/bh/d/i4/OPS/p.jpg" to "page",
        "/bh/d/i4/OPS/a1.html" to "<p>a</p>",
    ))

    @Before
    fun setUp() = issues.start()

    @After
    fun tearDown() = issues.shutdown()

    /** The e-paper reader PaperBoy opens on a downloaded issue of the publication "bh". */
    private fun openReader(): CustomReaderActivity {
        val issue = issues.download("/bh/d/i4")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GlobalContext.get().get<PaperBoy>().openPage(host, issue.issueId, "p1")
        val reader = Robolectric.buildActivity(CustomReaderActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        return reader
    }

    // The reader opened from PaperBoy lays the overlay over its pages: the onboarding texts,
    // the publication's section bar; the overlay shows in full screen and hides back in normal view.
    @Test
    fun readerLaysOverlayOverPages() {
        val reader = openReader()
        assertEquals("Swipe to turn pages", reader.findViewById<TextView>(R.id.onboarding_swipe_left_right_title).text)
        assertEquals(R.drawable.bh_bar, shadowOf(reader.findViewById<ImageView>(R.id.sectionTitleImageView).drawable).createdFromResId)
        val overlay = reader.findViewById<View>(R.id.reader_overlay)
        reader.showPageViewInFullScreen(null)
        assertEquals(View.VISIBLE, overlay.visibility)
        reader.showPageViewInNormal(null)
        assertEquals(View.GONE, overlay.visibility)
    }

    // An onboarding step shows its hint and close hides it, an unknown step changes nothing; the
    // progress card shows the whole percentage until its dismiss button is tapped; night mode
    // shows the bottom bar's blocker.
    @Test
    fun overlayFollowsReaderEvents() {
        val reader = openReader()
        val overlay = reader.overlay!!
        val crop = reader.findViewById<View>(R.id.onboarding_crop_to_share)
        overlay.onArticleOpened(OnboardingStep.CropToShare.key, true)
        overlay.onArticleOpened("other", false)
        assertEquals(View.VISIBLE, crop.visibility)
        overlay.onClose()
        assertEquals(View.GONE, crop.visibility)

        val progress = reader.findViewById<TextView>(R.id.download_progress_text)
        overlay.onScaleChanged(42.9)
        assertEquals(View.VISIBLE, reader.findViewById<View>(R.id.download_status_card).visibility)
        assertEquals("Downloading 42%", progress.text)
        reader.findViewById<View>(R.id.download_status_dismiss_button).performClick()
        overlay.onScaleChanged(80.0)
        assertEquals(View.GONE, reader.findViewById<View>(R.id.download_status_card).visibility)
        assertEquals("Downloading 42%", progress.text)

        overlay.onNightModeChanged(true)
        assertEquals(View.VISIBLE, reader.findViewById<View>(R.id.bottom_nav_blocker).visibility)
    }
}
