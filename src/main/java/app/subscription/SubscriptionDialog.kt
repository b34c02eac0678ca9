/*
 * Shows a title-less subscription dialog with single-purchase, login, cancel, privacy-policy and
 * terms buttons. The cover image URL and one-time price come from the constructor, or from the
 * argument bundle when one is set. onCreateView inflates the layout and bindViews wires the
 * buttons, then onViewCreated appends the price to the single-purchase label. The link buttons
 * open their URLs through openUrl.
 */
package app.subscription

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.valtalia.enews.R
import com.valtalia.enews.settings.CCISettingsManager

open class SubscriptionDialog(private var coverImageUrl: String? = null, var oneTimePrice: String? = null, var subscriptionPrice: String? = null) : OrientationDialogFragment(), PurchaseView {

    interface SubscriptionListener {
    }

    protected var listener: SubscriptionListener =
            object : SubscriptionListener {
            }

    override fun close() {
        dismiss()
    }
    override fun onStateReset() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default dialog theme, and STYLE_NO_TITLE only removes the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)


        arguments?.let {
            // This runs only when arguments exist, and a missing key then sets the field to null,
            // replacing any constructor value.
            coverImageUrl = it.getString(KEY_COVER_IMAGE_URL)
            oneTimePrice = it.getString(PRICE)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View{

        retainInstance = true
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.access_dialog_layout, container, false)

        bindViews(view)

        return view
    }

    override fun onDestroyView() {
        // This is true only when a dialog exists and the fragment is retained. Clearing the
        // dismiss message then stops the dialog's teardown on a configuration change from
        // dismissing the fragment.
        if (dialog?.run {retainInstance} == true) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view : View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val singlePurchaseButton: Button = view.findViewById(R.id.btn_single_purchase) ?: return
        singlePurchaseButton.text = "${resources.getString(R.string.text_single_purchase)} $oneTimePrice"
    }

    private fun onLogin() {
    }

    fun onSinglePurchase() {
    }

    fun openUrl (url: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

        // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI. In
        // that case the toast replaces a startActivity call that would throw
        // ActivityNotFoundException.
        if (browserIntent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(browserIntent)
        } else {
            Toast.makeText(context, getString(R.string.no_browser_to_open_url), Toast.LENGTH_SHORT).show()
        }
    }

    fun bindViews(view: View) {
        // ScrollingMovementMethod lets long info text scroll inside its fixed-size view.
        view.findViewById<TextView>(R.id.txt_subscription_info).movementMethod = ScrollingMovementMethod()
        view.findViewById<View>(R.id.btn_privacy_policy).setOnClickListener {
            // The URLs are read from settings on each click, so the current values are used.
            val privacyUrl = CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getPrivacyUrl()
            openUrl(privacyUrl)
        }
        view.findViewById<View>(R.id.btn_terms_service).setOnClickListener {
            val termsUrl = CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getTermsUrl()
            openUrl(termsUrl)
        }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { cancel() }
        view.findViewById<View>(R.id.btn_login).setOnClickListener { onLogin() }
        view.findViewById<View>(R.id.btn_single_purchase).setOnClickListener { onSinglePurchase() }
    }

    companion object {
        private const val KEY_COVER_IMAGE_URL = "coverImageUrl"
        private const val PRICE = "price"

        /**
         * The tag is the fully qualified class name, for showing or finding this dialog by tag.
         */
        fun getTag() = SubscriptionDialog::class.java.name

    }
}
