package com.moengage.core.internal.model.network.authentication

/** The authentication error the server answered: its code (`E_<number>`), message, user and token. */
internal class AuthenticationErrorResponse(
    val code: String,
    val message: String,
    val userIdentifier: String?,
    val token: String?
)
