/*
 * Represents the outcome of fetching the logged-in devices: Success holds the device list, and
 * each Error exposes a message plus an optional numeric code.
 */
package sg.com.selsadex.platform.android.mysph.login.usecases.results

import sg.com.selsadex.platform.android.mysph.login.backend.data.LoggedInDevice

sealed class GetDevicesResult {

    sealed class Error(open val message: String = "", open val code: Int? = null) : GetDevicesResult() {

        /**
         * It has a fixed message and always a null code, unlike NetworkError and Unhandled, whose
         * callers may set both.
         */
        data object InvalidSession : Error("Token is invalid or expired")

        data class NetworkError(override val message: String = "Network error", override val code: Int? = null) :
            Error(message, code)

        data class Unhandled(override val message: String = "Unhandled error", override val code: Int? = null) :
            Error(message, code)
    }

    data class Success(val devices: List<LoggedInDevice>) : GetDevicesResult()
}
