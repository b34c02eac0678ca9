package dialog

import android.view.View

/** Cancel button of a reader dialog: tells the dialog's cancel listeners, then closes it. */
class CancelButtonClickListener(private val callbacks: CCIDialogCallbacks, private val button: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        callbacks.notifyOnCancelListeners()
        callbacks.dismissView()
    }
}
