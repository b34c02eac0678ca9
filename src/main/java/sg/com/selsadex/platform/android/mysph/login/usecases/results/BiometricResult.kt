/*
 * Outcome of a biometric prompt: success, a typed BiometricError, or a switch to password entry.
 */
package sg.com.selsadex.platform.android.mysph.login.usecases.results

sealed class BiometricResult {

    data object Success: BiometricResult()

    data class Error(val errorType: BiometricError): BiometricResult()

    data object CancelAndUsePassword: BiometricResult()
}
