/*
 * Sealed outcomes of a login attempt: Success carries LoginData, while each Error subtype passes a
 * fixed or formatted text to the base message.
 */
package sg.com.selsadex.platform.android.mysph.login.usecases.results

import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import sg.com.selsadex.platform.android.mysph.login.backend.data.QuotaExceededData

sealed class LoginResult {
    class Success(val loginData: LoginData) : LoginResult()

    sealed class Error(val message: String) : LoginResult() {
        data object AuthCodeMissing : Error("Auth code is missing")
        data object AuthCodeUsed : Error("Auth code has been used")

        data object MissingLoginData : Error("Login succeed but missing login data")

        data class QuotaExceeded(val quotaExceededData: QuotaExceededData) :
            Error("Quota exceeded")

        /**
         * Code, message and errorBody are kept only inside the formatted text, not as properties;
         * for example 401, "Unauthorized", null gives "HttpError: 401, Unauthorized, null".
         */
        class NetworkError(code: Int, message: String, errorBody: String? = null) :
            Error("HttpError: $code, $message, $errorBody")

        class Unhandled(message: String) : Error("Unhandled error: $message")
    }
}
