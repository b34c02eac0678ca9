/*
 * Builds biometric dialogs with AlertDialog and fixed English text. The four notice dialogs share
 * one shape: an OK button that dismisses and calls dismissed, plus a dismiss listener that also
 * calls it. The request dialog instead maps Allow and Cancel to callback(true) and
 * callback(false). Every dialog is built with create() and not shown, so the caller must call
 * show().
 */
package sg.com.selsadex.platform.android.mysph.login.views.biometric

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricError

/**
 * Holds no state, so one instance can serve any number of screens.
 */
class DefaultBiometricDialogFactory : BiometricDialogFactory {
    override fun makeBiometricAllowedDialog(
        context: Context,
        dismissed: () -> Unit,
    ): Dialog {
        val dialog =
            AlertDialog
                .Builder(context)
                .setTitle("Biometric Allowed")
                .setMessage("Biometric authentication was allowed.")
                .setPositiveButton("OK") { di, _ ->
                    di.dismiss()
                    // Called after dismiss(), so the dialog is already closing when the caller
                    // reacts.
                    dismissed()
                }
                .setOnDismissListener {
                    // Runs whenever the dialog closes, including by back press or a touch outside,
                    // where the OK handler does not run.
                    dismissed()
                }.create()
        return dialog
    }

    override fun makeBiometricDeniedDialog(
        context: Context,
        dismissed: () -> Unit,
    ): Dialog {
        val dialog =
            AlertDialog
                .Builder(context)
                .setTitle("Biometric Denied")
                .setMessage("Biometric authentication was denied.")
                .setPositiveButton("OK") { di, _ ->
                    di.dismiss()
                    dismissed()
                }
                .setOnDismissListener {
                    dismissed()
                }.create()
        return dialog
    }

    override fun makeBiometricErrorDialog(
        context: Context,
        error: BiometricError,
        dismissed: () -> Unit,
    ): Dialog {
        // The message embeds error through its toString(), so its wording depends on
        // BiometricError.
        val dialog =
            AlertDialog
                .Builder(context)
                .setTitle("Biometric Error")
                .setMessage("Biometric Error $error.")
                .setPositiveButton("OK") { di, _ ->
                    di.dismiss()
                    dismissed()
                }
                .setOnDismissListener {
                    dismissed()
                }.create()
        return dialog
    }

    override fun makeBiometricNotEnrolled(
        context: Context,
        dismissed: () -> Unit,
    ): Dialog {
        val dialog =
            AlertDialog
                .Builder(context)
                .setTitle("Biometric Not Enrolled")
                .setMessage("No biometric credentials are enrolled on this device.")
                .setPositiveButton("OK") { di, _ ->
                    di.dismiss()
                    dismissed()
                }
                .setOnDismissListener {
                    dismissed()
                }.create()
        return dialog
    }

    override fun makeBiometricRequestDialog(
        context: Context,
        callback: (Boolean) -> Unit,
    ): Dialog {
        // No dismiss listener is set, so closing this dialog by back press calls callback with
        // neither value; the buttons close it on their own after the click.
        val dialog =
            AlertDialog
                .Builder(context)
                .setTitle("Biometric Request")
                .setMessage("Allow biometric authentication?")
                .setPositiveButton("Allow") { _, _ ->
                    callback.invoke(true)
                }.setNegativeButton("Cancel") { _, _ ->
                    callback.invoke(false)
                }.create()
        return dialog
    }
}
