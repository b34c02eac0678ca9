/*
 * Wraps one string in a serializable object whose only field is named "data".
 */
package com.moengage.core.internal.model.network.security

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class DeviceAuthorizationPayload(
    @SerialName("data") val data: String,
)
