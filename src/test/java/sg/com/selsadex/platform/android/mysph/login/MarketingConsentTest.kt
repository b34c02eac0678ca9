package sg.com.selsadex.platform.android.mysph.login

import android.os.Looper
import androidx.navigation.NavHostController
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sg.com.selsadex.platform.android.mysph.login.ui.screen.consentJsInterface

@RunWith(RobolectricTestRunner::class)
class MarketingConsentTest {

    // The consent page's JS bridge, as the consent screen hands it to its web view (Robolectric's
    // web view lacks the WebView package the screen's settings need), reports a close from the page as
    // completed (true).
    @Test
    fun consentPageClosesThroughTheJsBridge() {
        val closes = mutableListOf<Boolean>()
        consentJsInterface(NavHostController(ApplicationProvider.getApplicationContext()), onClose = { closes += it }).close()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true), closes)
    }
}
