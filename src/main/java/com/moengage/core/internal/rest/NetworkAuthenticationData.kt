/*
 * Describes the authentication details a network response can carry; the only variant shown holds
 * a JWT token and its identifier.
 */
package com.moengage.core.internal.rest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("UNUSED")
@Serializable
@SerialName("authData")
internal sealed class NetworkAuthenticationData {
    @Serializable
    data class Jwt(val token: String, val identifier: String) : NetworkAuthenticationData()
}
