package com.moengage.core.model.authentication

/** The details of an authentication error, by its type. */
sealed class ErrorData {

    /** A refused JWT: why, the server's message, and the user and token it was sent for. */
    data class Jwt(
        val type: JwtError,
        val message: String,
        val userIdentifier: String?,
        val token: String?
    ) : ErrorData()
}
