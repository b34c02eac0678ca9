/*
 * Shows a portrait-locked dialog with an email field, a send button and a cancel button. Both
 * button listeners get this fragment as their CCIDialogCallbacks, and the send listener also gets
 * the email field. Cancelling forwards to the EmailInputListener set with setEmailInputListener
 * and then dismisses; if no listener is set, it only closes the dialog.
 */
package com.valtalia.enews.authentication

import dialog.CCIDialogCallbacks
import dialog.CancelButtonClickListener
import dialog.SendEmailClickListener
import app.subscription.OrientationDialogFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import com.valtalia.lib.enews.R

class CCIForgotPassDialogFragment : OrientationDialogFragment(),
    CCIDialogCallbacks {

    interface EmailInputListener {
        fun onEmailInput(email: String)

        fun onCancelClicked()
    }

    internal var emailInputListener: EmailInputListener? = null

    override fun dismissView() {
        dismiss()
    }

    /**
     * Nothing is reported when no listener has been set.
     */
    override fun notifyOnCancelListeners() {
        emailInputListener?.onCancelClicked()
    }

    fun onCancelClicked() {
        // Notifies first, then dismisses, so the listener runs while the dialog is still shown.
        notifyOnCancelListeners()
        dismissView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the dialog's title bar, and theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.forgot_pass_dialog_layout, container, false)
        val sendEmailBtn = view.findViewById<Button>(R.id.btn_forgot_pass_send_mail)
        val emailInput = view.findViewById<EditText>(R.id.forgot_pass_edit_email_input)
        val cancelBtn = view.findViewById<Button>(R.id.btn_forgot_cancel)

        // New listeners are made each time the view is created, so they always hold the current
        // EditText and fragment.
        sendEmailBtn.setOnClickListener(SendEmailClickListener(0, emailInput, this))
        cancelBtn.setOnClickListener(CancelButtonClickListener(this, 0))
        return view
    }

    fun setEmailInputListener(inputListener: EmailInputListener?) {
        emailInputListener = inputListener
    }


    companion object {

        val TAG: String = CCIForgotPassDialogFragment::class.java.name
    }
}
