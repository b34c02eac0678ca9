/*
 * Robolectric tests of the reader settings that CCISettingsManager builds from the default shared
 * preferences, and of an embed session that reads an issue's view config from its stored
 * cciobjects.json. Each test writes its preferences or files before calling initialize or
 * createEmbedSession, so the values are in place when they are read.
 */
package com.valtalia.enews.settings

import android.content.Context
import android.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.article.Issue2
import com.valtalia.enews.util.AppStorage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReaderSettingsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    // The settings snapshot takes the server base URL from the portal preference and keeps
    // a stored issue limit over the resource default.
    @Test
    fun snapshotReadsPortalUrlAndStoredValues() {
        // portal_url holds the name of another key, here "server", and that key's value becomes
        // the base URL, which gains a trailing slash.
        prefs.edit().putString("portal_url", "server").putString("server", "http://127.0.0.1:8080/feed")
            .putString("issueLimit", "4").commit()
        CCISettingsManager.INSTANCE.initialize(context)
        val settings = CCISettingsManager.INSTANCE.cciEmbedKitSettings
        assertEquals("http://127.0.0.1:8080/feed/", settings.baseUrl)
        assertEquals(4, settings.issueLimit)
        assertArrayEquals(intArrayOf(401, 403), settings.responseCodes)

        // The text is split at commas, and the second part, " 403" with its leading space, comes
        // out as 0.
        settings.setResponseCodes("401, 403")
        assertArrayEquals(intArrayOf(401, 0), settings.responseCodes)
    }

    @Test
    fun withoutPortalPreferenceTheBundledUrlIsUsedAndLimitStored() {
        CCISettingsManager.INSTANCE.initialize(context)
        assertEquals("", CCISettingsManager.INSTANCE.cciEmbedKitSettings.baseUrl)
        // Initialize writes the default limit into the preferences as the string "10".
        assertEquals("10", prefs.getString("issueLimit", null))
    }

    // An issue's own view settings override the app's page colour and gutter.
    @Test
    fun embedSessionTakesIssueViewConfig() {
        AppStorage.getInstance().initialize(context)
        val ops = AppStorage.getInstance().getAppFile("issue1/OPS").apply { mkdirs() }
        // Only the gutter and the colour are given; "#000000" parses to opaque black, 0xFF000000,
        // and the absent zoom factor comes out as -1.0.
        ops.resolve("cciobjects.json").writeText("""{"viewConfig":{"gutterWidth":12,"backgroundColor":"#000000"}}""")
        val session = CCISettingsManager.INSTANCE.createEmbedSession(context, Issue2("issue1", "http://h/issue1/OPS/cciobjects.json"))
        assertEquals(12, session.getIssuePreviewLandscapeGutterWidth())
        assertEquals(0xFF000000.toInt(), session.getIssuePreviewHtmlBackgroundColor())
        assertEquals(-1.0, session.zoomFactor, 0.0)
    }
}
