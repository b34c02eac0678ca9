/*
 * Tests the access dialogs, all shown as fragments in a plain FragmentActivity: the access dialog
 * with its buy, login and cancel buttons, the login form and the forgot-password dialog. The
 * static protocol and request processor of CCIAccessProtocolManager connect the issue manager and
 * the login form to test objects. Every callback appends a line to events, so each test checks the
 * exact order of what reached the host. click idles the looper after each tap, so dialog
 * transactions finish before the next lookup by tag.
 */
package com.valtalia.enews.authentication

import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import c9.IssueManager
import com.valtalia.enews.settings.CCISettingsManager
import com.valtalia.enews.util.AppStorage
import com.valtalia.lib.enews.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccessDialogsTest {
    private val events = mutableListOf<String?>()

    private fun start(): FragmentManager {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set on the built activity before setup runs onCreate, so the
        // AppCompat-themed dialogs can inflate.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val activity = controller.setup().get()
        // Storage, settings and the issue manager are reset or reinitialized with this activity,
        // so no state from an earlier test is reused.
        AppStorage.instance = null
        AppStorage.getInstance().initialize(activity)
        CCISettingsManager.INSTANCE.initialize(activity)
        IssueManager.instance = null
        return activity.supportFragmentManager
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(fm: FragmentManager, tag: String, id: Int) {
        fm.findFragmentByTag(tag)!!.requireView().findViewById<Button>(id).performClick()
        idle()
    }

    /**
     * Every UI method is a no-op except the forgot-password one, which shows that dialog with a
     * listener that records the email or the cancel. showLoginPrompt is not overridden, so the
     * interface's own version runs.
     */
    private fun host(fm: FragmentManager) = object : CCIAccessUIController {
        override fun showProgressDialog(title: String?, message: String?) {}
        override fun updateProgressDialogText(title: String?, message: String?) {}
        override fun showAlertDialog(title: String?, message: String?) {}
        override fun openIssue(issueId: String) {}
        override fun openIssueAndStartDownloading(issueUrl: String) {}
        override fun dismissProgressDialog() {}
        override fun dismissAlertDialog() {}
        override fun showToast(message: String?, showingLength: Int) {}
        override fun dismissLoginDialog() {}
        override fun dismissAllAccessDialog() {}
        override fun showForgotPasswordDialog() {
            val dialog = CCIForgotPassDialogFragment()
            dialog.setEmailInputListener(object : CCIForgotPassDialogFragment.EmailInputListener {
                override fun onEmailInput(email: String) { events += "email $email" }
                override fun onCancelClicked() { events += "email cancel" }
            })
            dialog.show(fm, CCIForgotPassDialogFragment.TAG)
        }
    }

    /**
     * A one-time price of $2 labels the buy button "Buy this issue $2". Each test supplies its own
     * login callback.
     */
    private fun accessDialog(fm: FragmentManager, onLogin: () -> Unit) = CCIAccessDialogFragment(oneTimePrice = "$2").apply {
        setInputCallback(object : CCIAccessDialogFragment.InputCallback {
            override fun onBuyButtonClicked() { events += "buy" }
            override fun onLoginButtonClicked() = onLogin()
            override fun onCancelButtonClicked() { events += "access cancel" }
        })
    }

    @After
    fun tearDown() {
        // Both are static, so they are cleared for the next test.
        CCIAccessProtocolManager.protocol = null
        CCIAccessProtocolManager.accessRequestProcessor = null
    }

    // The issue manager asks the host's access protocol before a download; the host shows
    // the access dialog, whose login button opens the login form; its credentials go to the access
    // request processor and the result to the UI callback; "forgot password" sends an email.
    @Test
    fun accessDialogLeadsToLogin() {
        val fm = start()
        val ui = object : CCIRequestCallback {
            override fun onSuccess(message: String?) { events += "ok $message" }
            override fun onFailure(message: String?) { events += "failed $message" }
        }
        val host = host(fm)
        // The getAccessInfo call below is expected to reach this protocol, which shows the access
        // dialog. Its login button opens the login prompt with the ui callback.
        CCIAccessProtocolManager.protocol = object : CCIAccessProtocolManager.AccessProtocol {
            override fun requestAccess(url: String) =
                accessDialog(fm) { host.showLoginPrompt(fm, ui) }.show(fm, CCIAccessDialogFragment.TAG)
        }
        // Only the expected password succeeds. Either way the callback gets the user id, which
        // then appears in events.
        CCIAccessProtocolManager.accessRequestProcessor = object : CCIAccessProtocolManager.AccessRequestProcessor {
            override fun login(userId: String, password: String, callback: CCIRequestCallback) =
                if (password == "pw") callback.onSuccess(userId) else callback.onFailure(userId)
        }
        (IssueManager.getInstance() as IssueManager).getAccessInfo("i1")
        idle()
        val buy = fm.findFragmentByTag(CCIAccessDialogFragment.TAG)!!.requireView().findViewById<Button>(R.id.btn_single_purchase)
        assertEquals("Buy this issue $2", buy.text.toString())
        click(fm, CCIAccessDialogFragment.TAG, R.id.btn_login)

        val login = fm.findFragmentByTag(CCILoginFormDialogFragment.TAG) as CCILoginFormDialogFragment
        login.userNameField.setText("ann")
        login.passwordField.setText("pw")
        click(fm, CCILoginFormDialogFragment.TAG, R.id.btn_login)
        login.passwordField.setText("bad")
        // With a wrong password, the keyboard's done action submits the form just as the button
        // does, which records a failure.
        login.passwordField.onEditorAction(EditorInfo.IME_ACTION_DONE)
        click(fm, CCILoginFormDialogFragment.TAG, R.id.btn_forgot_password)
        fm.findFragmentByTag(CCIForgotPassDialogFragment.TAG)!!.requireView()
            .findViewById<EditText>(R.id.forgot_pass_edit_email_input).setText("a@b.c")
        click(fm, CCIForgotPassDialogFragment.TAG, R.id.btn_forgot_pass_send_mail)
        assertEquals(listOf("ok ann", "failed ann", "email a@b.c"), events)
        // Sending the email closes the forgot-password dialog.
        assertNull(fm.findFragmentByTag(CCIForgotPassDialogFragment.TAG))
    }

    // A later price relabels the buy button; buy reaches the host; each dialog's cancel tells its
    // listener and closes it, and a login form without a processor sends nothing.
    @Test
    fun pricesAndCancels() {
        val fm = start()
        val access = accessDialog(fm) { events += "login" }
        access.show(fm, CCIAccessDialogFragment.TAG)
        idle()
        // A price that arrives after the dialog is shown relabels the button through its
        // accessDataProvider.
        access.accessDataProvider!!.onPriceInfo("$3")
        assertEquals("Buy this issue $3", access.requireView().findViewById<Button>(R.id.btn_single_purchase).text.toString())
        click(fm, CCIAccessDialogFragment.TAG, R.id.btn_single_purchase)
        click(fm, CCIAccessDialogFragment.TAG, R.id.btn_cancel)

        host(fm).showLoginPrompt(fm, object : CCIRequestCallback {
            override fun onSuccess(message: String?) { events += "ok" }
            override fun onFailure(message: String?) { events += "failed" }
        })
        idle()
        // No processor is set in this test, so this login click adds no event, and neither does
        // the cancel after it.
        click(fm, CCILoginFormDialogFragment.TAG, R.id.btn_login)
        click(fm, CCILoginFormDialogFragment.TAG, R.id.btn_cancel)
        host(fm).showForgotPasswordDialog()
        idle()
        click(fm, CCIForgotPassDialogFragment.TAG, R.id.btn_forgot_cancel)
        assertEquals(listOf("buy", "access cancel", "email cancel"), events)
        // Every dialog has closed, leaving no fragment in the manager.
        assertEquals(0, fm.fragments.size)
    }
}
