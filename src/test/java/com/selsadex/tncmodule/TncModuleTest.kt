/*
 * Checks the terms module in accept-button mode. The first call starts the terms screen on the
 * given page, and the accept button works only after the page finishes loading. Once the terms are
 * accepted, a second call starts nothing.
 */
package com.selsadex.tncmodule

import android.app.Activity
import android.app.Application
import android.view.View
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TncModuleTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    // Terms: the module opens the terms screen on the given page while they are not accepted;
    // accepting once the page has loaded stores the flag, tells the listener, and the page is not shown again.
    @Test
    fun acceptTerms() {
        var accepted = 0
        val listener = object : TncListener {
            override fun onRejectTermsAndConditions(activity: Activity) {}
            override fun onAcceptTermsAndConditions() { accepted++ }
        }
        TncModule.getInstance().showTncIfNeededWithAcceptButton(app, "http://127.0.0.1/tnc.html", listener)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(TncActivity::class.java, intent).setup().get()
        val web = activity.findViewById<WebView>(R.id.webview)
        assertEquals("http://127.0.0.1/tnc.html", shadowOf(web).lastLoadedUrl)
        // In this mode the reject button is hidden and the accept button starts disabled.
        assertEquals(View.GONE, activity.mBtnReject.visibility)
        assertFalse(activity.mBtnAccept.isEnabled)

        // Robolectric never loads the page, so the WebViewClient's onPageFinished is called by
        // hand to enable the button.
        shadowOf(web).webViewClient.onPageFinished(web, "http://127.0.0.1/tnc.html")
        activity.mBtnAccept.performClick()
        assertEquals(1, accepted)
        assertTrue(activity.isFinishing)
        TncModule.getInstance().showTncIfNeededWithAcceptButton(app, "http://127.0.0.1/tnc.html", listener)
        // The stored acceptance makes the module skip the screen, so no intent is queued.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
