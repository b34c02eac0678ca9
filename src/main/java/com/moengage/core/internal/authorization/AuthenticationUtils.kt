/*
 * Turns an authentication error response from the server into the public AuthenticationError. The
 * response's string code is matched against fixed E_-prefixed constants to pick a JwtError, and
 * its message, user identifier and token are passed through alongside the account meta of the
 * given SdkInstance. A separate helper pulls the number out of such a code string.
 */
package com.moengage.core.internal.authorization

import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.network.authentication.AuthenticationErrorResponse
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.core.model.AccountMeta
import com.moengage.core.model.authentication.AuthenticationError
import com.moengage.core.model.authentication.AuthenticationType
import com.moengage.core.model.authentication.ErrorData
import com.moengage.core.model.authentication.JwtError

/**
 * The type is always JWT here, whatever the response holds, and only the code is translated,
 * through mapErrorCodeToError.
 */
internal fun getAuthenticationErrorFromResponse(
    error: AuthenticationErrorResponse,
    sdkInstance: SdkInstance
): AuthenticationError = AuthenticationError(
    accountMeta = CoreUtils.accountMetaForInstance(sdkInstance),
    type = AuthenticationType.JWT,
    data = ErrorData.Jwt(
        type = mapErrorCodeToError(error.code),
        message = error.message,
        userIdentifier = error.userIdentifier,
        token = error.token
    )
)

/**
 * Takes the text after the first "E_" and parses it, so "E_4030" gives 4030. A string without "E_"
 * is parsed whole, so "abc" fails to parse and gives null instead of throwing.
 */
internal fun getErrorCodeFromFromErrorString(error: String): Int? =
    runCatching {
        error.substringAfter(
            "E_"
        ).toInt()
    }.getOrNull()

/**
 * Codes match exactly; ERROR_CODE_UNKNOWN and any other code give UNKNOWN.
 */
internal fun mapErrorCodeToError(error: String) = when (error) {
    "E_1001", "E_1002" -> JwtError.TOKEN_NOT_AVAILABLE
    ERROR_CODE_DECRYPTION_FAILED -> JwtError.DECRYPTION_FAILED
    ERROR_CODE_HEADER_TYPE_INCOMPATIBLE -> JwtError.HEADER_TYPE_INCOMPATIBLE
    ERROR_CODE_PAYLOAD_CONTENT_MISSING -> JwtError.PAYLOAD_CONTENT_MISSING
    ERROR_CODE_TIME_CONSTRAINT_FAILURE -> JwtError.TIME_CONSTRAINT_FAILURE
    ERROR_CODE_INVALID_SIGNATURE -> JwtError.INVALID_SIGNATURE
    ERROR_CODE_IDENTIFIER_MISMATCH -> JwtError.IDENTIFIER_MISMATCH
    else -> JwtError.UNKNOWN
}

internal const val ERROR_CODE_DECRYPTION_FAILED = "E_4000"
internal const val ERROR_CODE_HEADER_TYPE_INCOMPATIBLE = "E_4001"
internal const val ERROR_CODE_PAYLOAD_CONTENT_MISSING = "E_4002"
internal const val ERROR_CODE_TIME_CONSTRAINT_FAILURE = "E_4010"
internal const val ERROR_CODE_INVALID_SIGNATURE = "E_4030"
internal const val ERROR_CODE_IDENTIFIER_MISMATCH = "E_4031"

internal const val ERROR_CODE_UNKNOWN = "E_4050"
