/*
 * Declares the UI operations that the access flow needs from its host: progress, alert, toast and
 * login dialogs, opening issues, and the forgot-password dialog. Two methods have defaults. The
 * in-app purchase prompt does nothing. showLoginPrompt builds a login form that cannot be
 * cancelled, sends the entered credentials to the access request processor, and routes the
 * forgot-password link back into this controller.
 */
package com.valtalia.enews.authentication

import androidx.fragment.app.FragmentManager

import login.LoginRequestCallback

interface CCIAccessUIController {
    fun showProgressDialog(title: String?, message: String?)
    fun updateProgressDialogText(title: String?, message: String?)
    fun showAlertDialog(title: String?, message: String?)
    fun openIssue(issueId: String)
    fun openIssueAndStartDownloading(issueUrl: String)
    fun dismissProgressDialog()
    fun dismissAlertDialog()
    fun showForgotPasswordDialog()

    fun showToast(message: String?, showingLength: Int)

    fun dismissLoginDialog()

    fun dismissAllAccessDialog()
    @Suppress("UNUSED_PARAMETER")
    fun showInAppPurchasePrompt(contentStr: String, coverImageUrl: String? = null){ }

    fun showLoginPrompt(fragmentManager: FragmentManager, requestCallbackForUI: CCIRequestCallback) {

        val loginDialog = CCILoginFormDialogFragment()
        // Cannot be cancelled, so the user has to leave through the form's own buttons.
        loginDialog.isCancelable = false
        loginDialog.inputCallback = object : CCILoginFormDialogFragment.InputCallback {
            override fun loginClicked(userId: String, password: String, requestCallback: CCIRequestCallback) {
                // The form's callback and the UI callback are both passed along; if
                // accessRequestProcessor is null, the login is skipped with no error.
                CCIAccessProtocolManager.accessRequestProcessor?.login(userId, password, LoginRequestCallback(1, requestCallback, requestCallbackForUI))
            }

            override fun forgotPasswordClicked() {
                showForgotPasswordDialog()
            }

            override fun cancelClicked() {
                // Nothing to do.
            }
        }
        loginDialog.show(fragmentManager, CCILoginFormDialogFragment.TAG)
    }
}
