/*
 * Tests the LDAP login module under Robolectric against a local MockWebServer, covering both the
 * login dialog that LdapModule.login() opens and the LdapActivity device login screen. Each test
 * fills the user name and password fields and clicks login. It then idles the main looper with
 * waitFor() until the callback result or the error view changes. Finally it checks the request the
 * server received and what the callback, the session manager or the error view shows.
 * LdapActivity's base url comes from the static baseUrlOverride, which tearDown resets.
 */
package com.selsadex.ldapmodule

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.view.View
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LdapModuleTest {

    /**
     * Created and started per test instance; the login url given to LdapModule.login() or set
     * through baseUrlOverride points here.
     */
    private val server = MockWebServer().apply { start() }

    @After
    fun tearDown() {
        server.shutdown()
        // Static, so it is reset here to keep one test's server url out of later tests.
        LdapActivity.baseUrlOverride = null
    }

    /**
     * Idles the main looper every 20 ms until condition holds or 10 seconds pass; it never fails
     * by itself, so a timeout shows up in the assertions that follow.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    // LDAP login: the login dialog posts the user's name and password with the module's basic
    // credentials; an accepted login starts the session (name, password kept encrypted, visitor id).
    @Test
    fun loginStartsSession() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The activity is set as the module's context before login() opens its dialog.
        LdapModule.setContext(activity)
        // These credentials become the Basic Authorization header checked below.
        LdapModule.getInstance().setBasicAuthCredential("app", "secret")
        // Written by whichever callback runs: "ok" plus the visitor id on success, "fail" plus the
        // result code otherwise.
        var result = ""
        LdapModule.getInstance().setLoginCallback(object : LoginCallback {
            override fun loginSuccess(status: Int, resultCode: String, message: String, aoVisitorId: String) { result = "ok $aoVisitorId" }
            override fun loginFail(status: Int, resultCode: String, message: String, aoVisitorId: String) { result = "fail $resultCode" }
        })
        // The one queued reply: status 200 with a result code and visitor id v-1.
        server.enqueue(MockResponse().setBody("""{"status":200,"message":"Welcome","resultCode":"Success","aoVisitorId":"v-1"}"""))
        // The extra map carries servicecode, and the last argument is a subscription url that this
        // test never requests.
        LdapModule.login(server.url("/login").toString(), HashMap<String, Any>(mapOf("servicecode" to "zb")), "http://127.0.0.1/subscribe")
        // login() opens a dialog, and the latest dialog Robolectric recorded is that one.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.textUserName).setText("reader")
        dialog.findViewById<EditText>(R.id.textPassword).setText("pw")
        dialog.findViewById<Button>(R.id.loginButton).performClick()
        // The answer arrives asynchronously, so the test waits until a callback has written
        // result.
        waitFor { result.isNotEmpty() }

        assertEquals("ok v-1", result)
        val request = server.takeRequest()
        assertEquals("Basic YXBwOnNlY3JldA==", request.getHeader("Authorization"))
        // The body is form-encoded and holds the name typed into the dialog.
        assertTrue(request.body.readUtf8().contains("username=reader"))
        // The session manager is a singleton filled in by the accepted login.
        val session = LDAPSessionManager.getInstance()
        assertTrue(session.loginStatus)
        assertEquals("reader", session.username)
        // The password reads back as typed.
        assertEquals("pw", session.password)
    }

    // A plain refusal from the login server (no result code or visitor id) is reported as a failed login.
    @Test
    fun loginReportsPlainRefusal() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        LdapModule.setContext(activity)
        var result = ""
        LdapModule.getInstance().setLoginCallback(object : LoginCallback {
            override fun loginSuccess(status: Int, resultCode: String, message: String, aoVisitorId: String) { result = "ok $message" }
            override fun loginFail(status: Int, resultCode: String, message: String, aoVisitorId: String) { result = "fail $status $message" }
        })
        // No resultCode or aoVisitorId in the reply, only status 401 and message "Bad".
        server.enqueue(MockResponse().setBody("""{"status":401,"message":"Bad"}"""))
        // An empty extra map, and no basic credentials are set in this test.
        LdapModule.login(server.url("/login").toString(), HashMap<String, Any>(), "http://127.0.0.1/subscribe")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.textUserName).setText("reader")
        dialog.findViewById<EditText>(R.id.textPassword).setText("bad")
        dialog.findViewById<Button>(R.id.loginButton).performClick()
        waitFor { result.isNotEmpty() }

        // The failure callback receives the reply's status and message.
        assertEquals("fail 401 Bad", result)
        // The dialog's error view shows the server's message.
        assertEquals("Bad", dialog.findViewById<TextView>(R.id.errorMessage).text.toString())
    }

    // The device login screen opens from its intent; a refused login shows the service's result code.
    @Test
    fun loginScreenShowsRefusal() {
        // Set before the activity is built so that its requests go to this server.
        LdapActivity.baseUrlOverride = server.url("/").toString()
        // A refusal with a result code but no message.
        server.enqueue(MockResponse().setBody("""{"status":401,"resultCode":"AuthenticationFailed"}"""))
        val activity = Robolectric.buildActivity(LdapActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.textUserName).setText("reader")
        activity.findViewById<EditText>(R.id.textPassword).setText("bad")
        activity.findViewById<Button>(R.id.loginButton).performClick()
        val error = activity.findViewById<TextView>(R.id.errorMessage)
        // The error view becomes visible once the refusal is handled, and waitFor polls for that.
        waitFor { error.visibility == View.VISIBLE }
        // With no message in the reply, the error view shows the result code.
        assertEquals("AuthenticationFailed", error.text.toString())
        // The screen posts to /app/device/login under the overriding base url.
        assertEquals("/app/device/login", server.takeRequest().path)
    }
}
