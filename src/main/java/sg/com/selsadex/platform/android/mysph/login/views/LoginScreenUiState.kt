/*
 * Models each state of the login screen as one sealed hierarchy, so a when over LoginScreenUiState
 * must handle every case. Objects mark states with no data, while data classes carry what their
 * screen needs, such as the flow config or login data.
 */
package sg.com.selsadex.platform.android.mysph.login.views

import sg.com.selsadex.platform.android.mysph.login.LoginFlowConfig
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import sg.com.selsadex.platform.android.mysph.login.backend.data.QuotaExceededData

// UI State
sealed class LoginScreenUiState {
    data object Initial : LoginScreenUiState()

    data object Loading : LoginScreenUiState()

    data class ShowLoginPage(
        val loginFlowConfig: LoginFlowConfig,
    ) : LoginScreenUiState()

    data class ShowQuotaExceeded(
        val data: QuotaExceededData,
    ) : LoginScreenUiState()

    data class ShowMarketingConsent(
        val loginData: LoginData,
    ) : LoginScreenUiState()

    data class LoginFailure(
        val message: String,
    ) : LoginScreenUiState()

    /**
     * orderIds defaults to null, so this state can be built from the config alone.
     */
    data class ShowBiometricLogin(
        val loginFlowConfig: LoginFlowConfig,
        val orderIds: List<String>? = null,
    ) : LoginScreenUiState()

    data object LoginSuccess : LoginScreenUiState()

    data object PromptBiometricEnrollment : LoginScreenUiState()
}
