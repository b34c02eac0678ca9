/*
 * Tests CCIApplication.init with anonymous subclasses that replace setupServiceHandlers. One adds
 * a recording service and expects success with the library's singletons in place. The other throws
 * and expects that same exception back. The callback runs before init returns, as the assertions
 * right after each call show.
 */
package com.valtalia.enews.application

import android.content.Context
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import app.articleview.FontSizeHandler
import c9.IssueManager
import com.valtalia.enews.external.serviceapi.LibServiceHandler
import com.valtalia.enews.settings.CCISettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class CCIApplicationTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private var result: Pair<Boolean, Exception?>? = null

    // Init starts the reader library: settings, storage, the issue store, the font size
    // file and the host's services, then reports success.
    @Test
    fun initStartsTheLibrary() {
        // Storage is reported as mounted and the IssueManager singleton is cleared, so init must
        // create the issue store anew.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        IssueManager.instance = null
        val started = mutableListOf<Context>()
        val app = object : CCIApplication() {
            override fun setupServiceHandlers() = addService(object : LibServiceHandler {
                override fun initialize(context: Context) {
                    started.add(context)
                }
            })
        }
        // result stores the callback's success flag and exception as a pair.
        app.init(context) { success, exception -> result = success to exception }

        assertEquals(true to null, result)
        assertNotNull(CCISettingsManager.INSTANCE.cciEmbedKitSettings)
        assertNotNull(IssueManager.instance)
        // Right after init, the font size must read 100.
        assertEquals(100, FontSizeHandler.getFontSize())
        assertEquals(listOf(context), started)
    }

    @Test
    fun failedStepIsReported() {
        val failure = IllegalStateException("no services")
        val app = object : CCIApplication() {
            override fun setupServiceHandlers() = throw failure
        }
        app.init(context) { success, exception -> result = success to exception }
        assertEquals(false to failure, result)
        // Settings are still set up, since that step comes before the failing service setup.
        assertTrue(CCISettingsManager.INSTANCE.cciEmbedKitSettings != null)
    }
}
