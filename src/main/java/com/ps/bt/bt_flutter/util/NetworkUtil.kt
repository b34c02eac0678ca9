package com.ps.bt.bt_flutter.util

/**
 * Reads the kind of sign-in failure from the message of a refused e-paper request.
 */
object NetworkUtil {
    enum class LoginErrorType { TOKEN_EXPIRED, OTHER }

    fun getLoginErrorType(message: String?): LoginErrorType =
        if (message?.contains("token expired", ignoreCase = true) == true) LoginErrorType.TOKEN_EXPIRED
        else LoginErrorType.OTHER
}
