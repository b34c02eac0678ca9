/*
 * Serializable login reply whose tokens getter turns a 200 response into an access and refresh
 * token pair, throwing IllegalStateException for any other outcome.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import sg.com.selsadex.platform.android.mysph.login.backend.api.ResponseStatus

@Serializable
@Keep
data class LoginResponse(
    val code: Int?,
    val data: LoginData?,
    val message: String?,
    val resultCode: String = "",
    val status: ResponseStatus
) {
    companion object {
        /**
         * The getter builds a new instance on each read; its code 0 falls to the else branch, so
         * reading its tokens throws "Failed with HTTP status 0".
         */
        val default: LoginResponse
            get() = LoginResponse(0, null, "", status = ResponseStatus.Ok)
    }

    val tokens: Pair<String, String>
        get() {
            return when (code) {
                null -> {
                    error("Response code is null")
                }

                200 -> {
                    checkNotNull(data) { "Response data is null" }
                    (data.token to data.mySPHRefreshToken)
                        .takeUnless { it.first.isBlank() }
                        ?: error("Token is empty")
                }
                else -> {
                    error("Failed with HTTP status $code: $message")
                }
            }
        }
}
