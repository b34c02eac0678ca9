/*
 * Represents the outcome of extending a login session as a closed hierarchy. A `when` over it must
 * handle Success, which carries the LoginData, and each Error case. Every error exposes a message
 * and an optional numeric code.
 */
package sg.com.selsadex.platform.android.mysph.login.usecases.results

import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData

sealed class ExtendSessionResult {
    data class Success(val loginData: LoginData) : ExtendSessionResult()

    sealed class Error(open val message: String = "", open val code: Int? = null) : ExtendSessionResult() {

        data class NetworkError(override val message: String = "Network error", override val code: Int? = null) :
            Error(message, code)

        data class InvalidRequest(override val message: String = "Invalid request parameters", override val code: Int? = null) :
            Error(message, code)

        /**
         * Data objects like this one pass only a fixed message, so their code is always null.
         */
        data object InvalidResponse : Error(message = "No LoginData in response")

        data class Unhandled(override val message: String = "Unhandled error", override val code: Int? = null) :
            Error(message, code)

        data object NoLoginData : Error(message = "Login data not found")

        data object RefreshTokenExpired : Error(message = "Refresh Token Expired")

        data object QuotaExceeded : Error(message = "Quota Exceeded")

        data object NoJwtToken : Error(message = "No JWT token found in credential storage")
    }
}
