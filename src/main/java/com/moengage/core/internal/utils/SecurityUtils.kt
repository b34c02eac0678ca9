package com.moengage.core.internal.utils

import com.moengage.core.internal.exception.CryptographyFailedException
import com.moengage.core.internal.exception.SecurityModuleMissingException
import com.moengage.core.internal.rest.ResponseFailure
import kotlinx.serialization.json.JsonObject

/**
 * [body] encrypted for a device authorization request. The encryption is the SDK's security module's
 * work, and no security module is in this app, so this always throws.
 */
@Throws(CryptographyFailedException::class, SecurityModuleMissingException::class)
internal fun getEncryptedAuthorizationBody(body: JsonObject): String =
    throw SecurityModuleMissingException("Security module not found, cannot encrypt ${body.size} field(s)")

/** Whether the backend refused this call for its authorization (401 with its auth error header). */
internal fun ResponseFailure.getAuthErrorFromResponse(): Boolean =
    errorCode == 401 && responseHeaders.keys.any { it.equals(AUTH_ERROR_HEADER, ignoreCase = true) }

internal const val AUTH_ERROR_HEADER = "MOENGAGE-AUTH-ERROR-CODE"
