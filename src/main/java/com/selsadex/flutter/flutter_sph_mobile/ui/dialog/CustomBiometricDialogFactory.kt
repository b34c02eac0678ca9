/*
 * Builds the AlertDialogs that a biometric login flow shows when biometric use is allowed, denied,
 * fails, is not enrolled, or is being requested. Each method takes a Context and returns a created
 * but unshown Dialog whose text comes from string resources. The four informational dialogs report
 * closing through an on-dismiss listener, so `dismissed` runs however the dialog closes. The
 * request dialog instead reports the user's choice through `callback`.
 */
package com.selsadex.flutter.flutter_sph_mobile.ui.dialog

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.selsadex.flutter.flutter_sph_mobile.R
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricError
import sg.com.selsadex.platform.android.mysph.login.views.biometric.BiometricDialogFactory

class CustomBiometricDialogFactory : BiometricDialogFactory {
    /**
     * The positive button has a null listener, so tapping it only closes the dialog, which fires
     * the dismiss listener and so calls `dismissed`.
     */
    override fun makeBiometricAllowedDialog(context: Context, dismissed: () -> Unit): Dialog {
        return AlertDialog.Builder(context)
            .setTitle(R.string.dialog_biometric_allowed_title)
            .setMessage(R.string.dialog_biometric_allowed_description)
            .setPositiveButton(R.string.biometric_enablement_confirmation_button_label, null)
            .setOnDismissListener { dismissed() }
            .create()
    }

    override fun makeBiometricDeniedDialog(context: Context, dismissed: () -> Unit): Dialog {
        return AlertDialog.Builder(context)
            .setTitle(R.string.dialog_biometric_denied_title)
            .setMessage(R.string.dialog_biometric_denied_description)
            .setPositiveButton(R.string.biometric_enablement_confirmation_button_label, null)
            .setOnDismissListener { dismissed() }
            .create()
    }

    override fun makeBiometricErrorDialog(
        context: Context,
        error: BiometricError,
        dismissed: () -> Unit,
    ): Dialog {
        // Unlike the other dialogs, the message is the error's own text rather than a resource, so
        // the wording depends entirely on the BiometricError passed in.
        return AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.dialog_biometric_title))
            .setMessage(error.errorMessage)
            .setPositiveButton(R.string.biometric_error_confirmation_button_label, null)
            .setOnDismissListener { dismissed() }
            .create()
    }

    /**
     * This reuses the same confirmation label as the allowed and denied dialogs.
     */
    override fun makeBiometricNotEnrolled(context: Context, dismissed: () -> Unit): Dialog {
        return AlertDialog.Builder(context)
            .setTitle(R.string.dialog_biometric_not_enrolled_title)
            .setMessage(R.string.dialog_biometric_not_enrolled_description)
            .setPositiveButton(R.string.biometric_enablement_confirmation_button_label, null)
            .setOnDismissListener { dismissed() }
            .create()
    }

    /**
     * `callback` fires only from the two buttons, with true for positive and false for negative;
     * there is no dismiss listener, so closing the dialog any other way calls nothing.
     */
    override fun makeBiometricRequestDialog(context: Context, callback: (Boolean) -> Unit): Dialog {
        return AlertDialog.Builder(context)
            .setTitle(R.string.dialog_biometric_request_title)
            .setMessage(R.string.dialog_biometric_request_description)
            .setPositiveButton(R.string.biometric_enablement_positive_button_label) { _, _ ->
                callback(true)
            }
            .setNegativeButton(R.string.biometric_enablement_negative_button_label) { _, _ ->
                callback(false)
            }
            .create()
    }
}
