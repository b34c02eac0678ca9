/*
 * Declares the dialogs shown around biometric login: notices for allowed, denied, error and
 * not-enrolled outcomes, plus a yes/no request. Each method returns a Dialog and reports back
 * through its lambda.
 */
package sg.com.selsadex.platform.android.mysph.login.views.biometric

import android.app.Dialog
import android.content.Context
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricError

interface BiometricDialogFactory {
    fun makeBiometricAllowedDialog(
        context: Context,
        dismissed: () -> Unit,
    ): Dialog

    fun makeBiometricDeniedDialog(
        context: Context,
        dismissed: () -> Unit,
    ): Dialog

    fun makeBiometricErrorDialog(
        context: Context,
        error: BiometricError,
        dismissed: () -> Unit,
    ): Dialog

    fun makeBiometricNotEnrolled(
        context: Context,
        dismissed: () -> Unit,
    ): Dialog

    /**
     * callback receives the user's choice as a Boolean.
     */
    fun makeBiometricRequestDialog(
        context: Context,
        callback: (Boolean) -> Unit,
    ): Dialog
}
