package com.moengage.core.model.authentication

/** The kind of authentication a request failed. */
enum class AuthenticationType {
    JWT
}
