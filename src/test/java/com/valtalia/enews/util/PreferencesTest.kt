package com.valtalia.enews.util

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.valtalia.enews.settings.CCISettingsManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    // A portal URL set in the preferences gets its slash and becomes the settings' base URL.
    @Test
    fun portalUrlReachesSettings() {
        Preferences.setPortalUrl(context, "http://127.0.0.1:8080/feed")
        CCISettingsManager.INSTANCE.initialize(context)
        assertEquals("http://127.0.0.1:8080/feed/", CCISettingsManager.INSTANCE.cciEmbedKitSettings.baseUrl)
    }

    // A chosen placement reads back; none, a blank one and NO_PLACEMENT read as empty.
    @Test
    fun interstitialPlacement() {
        assertEquals("", Preferences.getInterstitialString(context))
        Preferences.setInterstitialPlacementString(context, "top")
        assertEquals("top", Preferences.getInterstitialString(context))
        Preferences.setInterstitialPlacementString(context, " ")
        assertEquals("", Preferences.getInterstitialString(context))
        Preferences.setInterstitialPlacementString(context, "NO_PLACEMENT")
        assertEquals("", Preferences.getInterstitialString(context))
    }
}
