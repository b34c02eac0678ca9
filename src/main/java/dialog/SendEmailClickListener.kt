package dialog

import android.view.View
import android.widget.EditText
import com.valtalia.enews.authentication.CCIForgotPassDialogFragment

/** Send button of the forgot-password dialog: hands the typed email to its listener and closes. */
class SendEmailClickListener(private val button: Int, private val emailInput: EditText, private val callbacks: CCIDialogCallbacks) : View.OnClickListener {
    override fun onClick(v: View?) {
        (callbacks as CCIForgotPassDialogFragment).emailInputListener?.onEmailInput(emailInput.text.toString())
        callbacks.dismissView()
    }
}
