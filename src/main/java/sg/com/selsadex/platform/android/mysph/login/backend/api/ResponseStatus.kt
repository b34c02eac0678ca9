/*
 * Maps raw BAAS and IDPF login and device-check responses onto one closed set of outcomes in
 * ResponseStatus. Each response type's extension pulls out its HTTP code, message and optional
 * result or error code and hands them to a per-backend mapper. The mapper settles 200 and 424
 * directly. For 401 it searches one of the error enum tables, and the first entry that matches
 * wins.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.BaasCheckDeviceResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.BaasLoginResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.IdpfCheckDeviceResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.IdpfLoginResponse

/**
 * Unhandled is the catch-all whenever no table entry matches, so callers can branch exhaustively
 * over these subtypes.
 */
@Keep
@Serializable
sealed class ResponseStatus {
    @Serializable
    data object Ok : ResponseStatus()

    @Serializable
    data object ErrAuthenticationFailed : ResponseStatus()

    @Serializable
    data object ErrInvalidAuthCode : ResponseStatus()

    @Serializable
    data object ErrInvalidSession : ResponseStatus()

    @Serializable
    data object ErrJwtMismatch : ResponseStatus()

    @Serializable
    data object ErrOldLoginFlow : ResponseStatus()

    @Serializable
    data object ErrQuotaExceeded : ResponseStatus()

    @Serializable
    data object ErrRefreshTokenExpired : ResponseStatus()

    @Serializable
    data object ErrTokenExpired : ResponseStatus()

    @Serializable
    data object ErrTooManyLoginAttempts : ResponseStatus()

    @Serializable
    data object Unhandled : ResponseStatus()
}


const val HTTP_OK = 200

const val HTTP_ERROR_UNAUTHORIZED = 401

/**
 * Both mappers treat 424 as an exhausted quota without looking at the message or error code.
 */
const val HTTP_ERROR_QUOTA_EXCEEDED = 424

/**
 * No result code is passed here, so the empty default applies and a 401 is always resolved from
 * the message text.
 */
fun BaasCheckDeviceResponse.getResponseStatus(): ResponseStatus {
    return baasGetResponseStatus(code, message)
}

fun BaasLoginResponse.getResponseStatus(): ResponseStatus {
    return baasGetResponseStatus(code, message, resultCode)
}

fun IdpfCheckDeviceResponse.getResponseStatus(): ResponseStatus {
    return idpfGetResponseStatus(code, message, errorCode)
}

fun IdpfLoginResponse.getResponseStatus(): ResponseStatus {
    return idpfGetResponseStatus(code, message, errorCode)
}

/**
 * Entries are scanned in declaration order with firstOrNull, so if two entries match, the earlier
 * one decides the status.
 */
private fun baasGetResponseStatus(
    code: Int?,
    message: String? = null,
    resultCode: String? = ""
): ResponseStatus {
    when (code) {
        HTTP_OK -> return ResponseStatus.Ok
        HTTP_ERROR_QUOTA_EXCEEDED -> return ResponseStatus.ErrQuotaExceeded
        HTTP_ERROR_UNAUTHORIZED -> {
            // A null resultCode makes this test false and goes on to the result-code table. For
            // example, a 401 with resultCode "" is resolved by matching its message.
            if (resultCode?.isBlank() == true) {
                return BaasErrorMessages.entries
                    .firstOrNull { it.matches(message) }
                    ?.status
                    ?: ResponseStatus.Unhandled
            }

            return BaasErrorResultCode.entries
                .firstOrNull { it.matches(resultCode) }
                ?.status
                ?: ResponseStatus.Unhandled
        }
    }

    // Any other code is resolved from the error message
    return BaasErrorMessages.entries
        .firstOrNull { it.matches(message) }
        ?.status
        ?: ResponseStatus.Unhandled
}

/**
 * Codes other than 200, 401 and 424, including a null code, yield Unhandled without the message
 * being examined.
 */
private fun idpfGetResponseStatus(code: Int?, message: String? = null, errorCode: String? = ""): ResponseStatus {
    when (code) {
        HTTP_OK -> return ResponseStatus.Ok
        HTTP_ERROR_QUOTA_EXCEEDED -> return ResponseStatus.ErrQuotaExceeded
        HTTP_ERROR_UNAUTHORIZED -> {
            // A blank errorCode is matched by message text against BaasErrorMessages instead of
            // IdpfErrorStrings.
            if (errorCode?.isBlank() == true) {
                return BaasErrorMessages.entries
                    .firstOrNull { it.matches(message) }
                    ?.status
                    ?: ResponseStatus.Unhandled
            }

            return IdpfErrorStrings.entries
                .firstOrNull { it.matches(errorCode) }
                ?.status
                ?: ResponseStatus.Unhandled
        }
    }

    return ResponseStatus.Unhandled
}
