/*
 * Outcome of a biometric login: login data on success, an optional message and code on error, a
 * wrapped session-extension error, or a switch to password login.
 */
package sg.com.selsadex.platform.android.mysph.login.usecases.results

import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData

sealed class BiometricLoginResult {

    data class Success(val loginData: LoginData): BiometricLoginResult()

    data class Error(val errorMessage: String? = "", val code: Int? = null): BiometricLoginResult()

    data class ExtendSessionError(val error: ExtendSessionResult.Error): BiometricLoginResult()

    data object CancelAndUsePassword: BiometricLoginResult()
}
