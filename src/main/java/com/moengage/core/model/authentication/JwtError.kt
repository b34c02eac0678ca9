package com.moengage.core.model.authentication

/** Why the server refused a request's JWT. */
enum class JwtError {
    TOKEN_NOT_AVAILABLE,
    DECRYPTION_FAILED,
    HEADER_TYPE_INCOMPATIBLE,
    PAYLOAD_CONTENT_MISSING,
    TIME_CONSTRAINT_FAILURE,
    INVALID_SIGNATURE,
    IDENTIFIER_MISMATCH,
    UNKNOWN
}
