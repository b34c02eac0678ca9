package com.ps.bt.util

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.ps.bt.model.gson.article.Article
import com.selsadex.admob.AdMobSingleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BTUtilTest {

    // The lists' dates: a publication date splits into date and time; lists show the date, the
    // article screens date and time; a date that does not parse is shown as it came.
    @Test
    fun dates() {
        val parts = BTUtil.splitDate("2016-05-04T14:20:30")
        assertEquals("4 May 2016", BTUtil.getFormattedDateTime(parts, false))
        assertEquals("4 May 2016, 2:20 PM", BTUtil.getFormattedDateTime(parts, true))
        assertEquals("2:20 PM", BTUtil.getFormattedTime(parts[1]))
        val bare = BTUtil.splitDate("yesterday")
        assertEquals("", bare[1])
        assertEquals("yesterday", BTUtil.getFormattedDateTime(bare, true))
    }

    // The list rows: a banner after each fifth article, no more banners than the ad settings allow.
    @Test
    fun insertAds() {
        AdMobSingleton.getInstance().setApplicationContext(ApplicationProvider.getApplicationContext<Application>())
        val articles = ArrayList(List(12) { Article() })
        val rows = BTUtil.insertAds(1, 1, articles, "markets")
        assertEquals(13, rows.size)
        assertTrue(rows[5] is PublisherAdView)
        assertEquals(2, BTUtil.insertAds(1, 3, articles, "markets").count { it is PublisherAdView })
        assertEquals(articles, BTUtil.insertAds(1, 0, articles, "markets"))
    }

    // The lists' and article screens' typefaces load from the assets, once each.
    @Test
    fun fonts() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        for (name in listOf("OpenSans-Regular.ttf", "OpenSans-Semibold.ttf", "OpenSans-Bold.ttf", "SourceSerifPro-Semibold.otf")) {
            assertSame(BTUtil.getFont(app, "fonts/$name"), BTUtil.getFont(app, "fonts/$name"))
        }
    }
}
