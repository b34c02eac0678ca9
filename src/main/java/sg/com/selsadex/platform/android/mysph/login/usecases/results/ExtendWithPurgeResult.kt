package sg.com.selsadex.platform.android.mysph.login.usecases.results

import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData

sealed class ExtendWithPurgeResult {
    data class Success(val loginData: LoginData) : ExtendWithPurgeResult()

    /**
     * message is final and there is no code; every subtype but NetworkError, which carries the
     * failure's own message, is a data object with a fixed message.
     */
    sealed class Error(val message: String = "") : ExtendWithPurgeResult() {

        data object InvalidResponse : Error(message = "No LoginData found in response")

        data object NoJwtToken : Error(message = "No JWT token found in credential storage")

        class NetworkError(message: String) : Error(message)
    }
}
