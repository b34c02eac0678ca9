package module.taggingnotification.selsadex.com

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import com.atinternet.tag.ATTag
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ATInternetModuleTest {

    // Tagging: a navigation broadcast, as the older screens send it, becomes one click hit
    // with the level, the chapter path joined by "::" and the click type.
    @Test
    fun navigationBroadcastSendsClick() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        ATInternetModule.getInstance().init(app, "log", "sub", "123", false)
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("SEND_NAVIGATION_TAG").apply {
            putExtra("LEVEL2", "2")
            putExtra("CHAPTER", "Top News")
            putExtra("CLICKNAME", "Bookmarks")
            putExtra("CLICKTYPE", "ACTION")
        })
        shadowOf(Looper.getMainLooper()).idle()
        val hit = ATTag.getINSTANCE().sentHits.single()
        assertEquals("2", hit["s2"])
        assertEquals("Top_News::Bookmarks", hit["p"])
        assertEquals("action", hit["clic"])
        ATInternetModule.getInstance().stopTagListener()
    }
}
