package com.valtalia.enews.util

import android.net.Uri
import android.util.Base64
import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class UriUtilsTest {
    private fun redirect(callback: String) = Uri.parse("https://portal.invalid/app/login?code=c1&state=" +
        Uri.encode(Base64.encodeToString("{\"callback\":\"$callback\"}".toByteArray(), Base64.NO_WRAP)))

    // The portal's OAuth2 redirect leads on to the callback its state names, with state and code
    // added; a callback off the portal is refused with a dialog.
    @Test
    fun oauthCallbackIsCheckedAgainstThePortal() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val utils = UriUtils(activity, Uri.parse("https://portal.invalid/app"))
        val next = utils.getOAuth2Callback(redirect("https://portal.invalid/app/oauth2callback"))!!
        assertEquals("/app/oauth2callback", next.path)
        assertEquals("c1", next.getQueryParameter("code"))

        assertNull(utils.getOAuth2Callback(redirect("https://other.invalid/app/oauth2callback")))
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertNull(utils.getOAuth2Callback(Uri.parse("https://portal.invalid/app/login?code=c1")))
    }
}
