package dialog

import android.view.View
import com.valtalia.enews.authentication.CCIAccessDialogFragment
import com.valtalia.enews.settings.CCISettingsManager

/**
 * Click listener of the access dialog's buttons; the number names the button: 0 privacy policy,
 * 1 terms, 2 cancel, 3 login, 4 single purchase.
 */
class DialogButtonClickListener(private val callbacks: CCIDialogCallbacks, private val button: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = callbacks as CCIAccessDialogFragment
        when (button) {
            0 -> dialog.openUrl(CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getPrivacyUrl())
            1 -> dialog.openUrl(CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getTermsUrl())
            2 -> dialog.onCancelClicked()
            3 -> dialog.inputCallback?.onLoginButtonClicked()
            4 -> dialog.inputCallback?.onBuyButtonClicked()
        }
    }
}
