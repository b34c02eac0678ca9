/*
 * Shows a portrait-locked access dialog with login, single purchase, cancel, privacy policy and
 * terms buttons, plus a scrollable subscription text. Each button gets a DialogButtonClickListener
 * carrying a fixed number and this fragment as its CCIDialogCallbacks, and cancel is passed on to
 * the InputCallback set by the host. The single purchase button shows a localized label followed
 * by the one-time price. That price comes from the constructor, from the "price" argument, or
 * later from accessDataProvider. Arguments read in onCreate replace constructor values, and the
 * provider updates the button only once a view exists.
 */
package com.valtalia.enews.authentication

import dialog.CCIDialogCallbacks
import dialog.DialogButtonClickListener
import app.subscription.OrientationDialogFragment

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

import com.valtalia.lib.enews.R

open class CCIAccessDialogFragment(var coverImageUrl: String? = null,
                              var oneTimePrice: String? = null,
                              var subscriptionPrice: String? = null)
    : OrientationDialogFragment(), CCIDialogCallbacks {


    interface InputCallback {
        fun onBuyButtonClicked()
        fun onLoginButtonClicked()
        fun onCancelButtonClicked()
    }

    interface AccessDataProvider {
        /**
         * Both prices default to null, and the provider built in below ignores the subscription
         * price.
         */
        fun onPriceInfo(oneTimePrice: String? = null, subscriptionPrice: String? = null)
    }

    internal var inputCallback: InputCallback? = null
    var accessDataProvider: AccessDataProvider? = null


    init {
        // Stores a new one-time price and relabels the buy button if the view already exists; with
        // no view yet, onViewCreated applies the stored price later. A null price changes nothing.
        accessDataProvider = object : AccessDataProvider {
            override fun onPriceInfo(oneTimePrice: String?, subscriptionPrice: String?) {
                oneTimePrice?.let {
                    this@CCIAccessDialogFragment.oneTimePrice = oneTimePrice
                    val buyButton = view?.findViewById<Button>(R.id.btn_single_purchase)
                    buyButton?.apply {
                        text = "${this@CCIAccessDialogFragment.resources.getString(R.string.text_single_purchase)} $oneTimePrice"
                    }
                }
            }
        }
    }


    override fun dismissView() {
        dismiss()
    }

    @Suppress("SameParameterValue")
    fun openUrl(url: String) {
        val myIntent = Intent(Intent.ACTION_VIEW)
        myIntent.data = Uri.parse(url)
        // Checks that some activity can handle the URL before starting it, since startActivity
        // would otherwise throw; when none can, a short toast says so. requireActivity throws if
        // the fragment is not attached.
        if (myIntent.resolveActivity(this.requireActivity().packageManager) != null) {
            startActivity(myIntent)
        } else {

            Toast.makeText(context, getString(R.string.no_browser_to_open_url), Toast.LENGTH_SHORT).show()
        }
    }

    fun setInputCallback(callback: InputCallback?) {
        inputCallback = callback
    }

    /**
     * Cancel goes to the InputCallback set with setInputCallback; nothing happens when none is
     * set.
     */
    override fun notifyOnCancelListeners() {
        inputCallback?.onCancelButtonClicked()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        // Sets the dialog window's enter and exit animation once the window exists.
        window?.attributes?.windowAnimations = R.style.DialogAnimation
    }

    open fun onCancelClicked() {
        // Notifies before dismissing, so the callback runs while the dialog is still showing.
        notifyOnCancelListeners()
        dismissView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        arguments?.apply {
            // Arguments replace constructor values: an absent key sets the field to null, because
            // Bundle.getString returns null when no value is stored for it.
            coverImageUrl = getString("coverImageUrl")
            oneTimePrice = getString("price")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment is kept across configuration changes, and onDestroyView depends on this.
        retainInstance = true

        val view = inflater.inflate(R.layout.access_dialog_layout, container, false)

        view.findViewById<TextView>(R.id.txt_subscription_info).movementMethod = ScrollingMovementMethod()
        // The number tells the listener which button was clicked.
        view.findViewById<View>(R.id.btn_privacy_policy).setOnClickListener(DialogButtonClickListener(this, 0))
        // The numbers run 0 privacy policy, 1 terms, 2 cancel, 3 login, 4 single purchase;
        // changing one changes which button the listener believes was clicked.
        view.findViewById<View>(R.id.btn_terms_service).setOnClickListener(DialogButtonClickListener(this, 1))
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener(DialogButtonClickListener(this, 2))
        view.findViewById<View>(R.id.btn_login).setOnClickListener(DialogButtonClickListener(this, 3))
        view.findViewById<View>(R.id.btn_single_purchase).setOnClickListener(DialogButtonClickListener(this, 4))
        return view
    }

    override fun onDestroyView() {
        val dialog = dialog
        // Clearing the dismiss message keeps the retained dialog from being dismissed when its
        // view is torn down, so it survives a configuration change.
        if (dialog != null && retainInstance)
            dialog.setDismissMessage(null)

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val buyButton = view.findViewById<Button>(R.id.btn_single_purchase)
        buyButton?.apply {
            // Uses whatever one-time price is stored when the view is created; prices that arrive
            // later come in through accessDataProvider.
            text = "${this@CCIAccessDialogFragment.resources.getString(R.string.text_single_purchase)} $oneTimePrice"
        }

    }

    companion object {

        val TAG: String = CCIAccessDialogFragment::class.java.name

    }
}
