package sg.com.selsadex.platform.android.mysph.login.views

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import sg.com.selsadex.platform.android.mysph.login.LoginFlowConfig
import sg.com.selsadex.platform.android.mysph.login.LoginManagerImpl
import sg.com.selsadex.platform.android.mysph.login.R
import sg.com.selsadex.platform.android.mysph.login.backend.data.QuotaExceededData
import sg.com.selsadex.platform.android.mysph.login.backend.data.Session
import sg.com.selsadex.platform.android.mysph.login.urlGenerator.LoginPageUrlGenerator
import sg.com.selsadex.platform.android.mysph.login.usecases.results.ExtendWithPurgeResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.LoginResult

/**
 * The login screen's steps: the web login page, the redirect's auth code exchanged with the
 * backend, then the quota-exceeded or marketing-consent screen when the backend asks for them.
 */
class LoginViewModel : ViewModel() {
    private val _uiState = MutableStateFlow<LoginScreenUiState>(LoginScreenUiState.Initial)
    val uiState: StateFlow<LoginScreenUiState> = _uiState

    var loginFlowConfig = LoginFlowConfig()
    var orderIds: List<String>? = null
    var quotaExceededData: QuotaExceededData? = null
        private set

    fun setShowLoginPage() {
        if (_uiState.value == LoginScreenUiState.Initial) {
            _uiState.value = LoginScreenUiState.ShowLoginPage(loginFlowConfig)
        }
    }

    /** Opens the login page in a browser; the page redirects back to LoginActivity with the code. */
    fun openLoginPage(context: Context) {
        val url = LoginPageUrlGenerator.generate(LoginManagerImpl.loginConfig, loginFlowConfig)
        _uiState.value = LoginScreenUiState.Loading
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            _uiState.value = LoginScreenUiState.LoginFailure(context.getString(R.string.error_no_suitable_browsers_found))
        }
    }

    fun handleDeeplinkRedirectUrl(uri: Uri) {
        _uiState.value = LoginScreenUiState.Loading
        viewModelScope.launch {
            _uiState.value = when (val result = LoginManagerImpl.instance.login(uri.getQueryParameter("code").orEmpty(), orderIds)) {
                is LoginResult.Success ->
                    if (result.loginData.showConsent) LoginScreenUiState.ShowMarketingConsent(result.loginData)
                    else LoginScreenUiState.LoginSuccess
                is LoginResult.Error.QuotaExceeded -> {
                    quotaExceededData = result.quotaExceededData
                    LoginScreenUiState.ShowQuotaExceeded(result.quotaExceededData)
                }
                is LoginResult.Error -> LoginScreenUiState.LoginFailure(result.message)
            }
        }
    }

    fun purgeSessions(data: QuotaExceededData, sessions: List<Session>) {
        _uiState.value = LoginScreenUiState.Loading
        viewModelScope.launch {
            _uiState.value = when (val result = LoginManagerImpl.instance.extendWithPurge(data, sessions)) {
                is ExtendWithPurgeResult.Success -> LoginScreenUiState.LoginSuccess
                is ExtendWithPurgeResult.Error -> LoginScreenUiState.LoginFailure(result.message)
            }
        }
    }

    fun onMarketingConsentClosed() {
        _uiState.value = LoginScreenUiState.LoginSuccess
    }

    fun onFinished(activity: Activity, success: Boolean, errorMessage: String?) {
        activity.setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra(LoginActivityContract.LOGIN_REQUEST_SUCCEEDED, success)
                .putExtra(LoginActivityContract.LOGIN_REQUEST_RESULT_PAYLOAD, errorMessage),
        )
        activity.finish()
    }
}
