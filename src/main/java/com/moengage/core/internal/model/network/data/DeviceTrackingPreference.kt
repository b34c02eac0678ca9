/*
 * Wraps the device's data-tracking opt-in flag, serialized under a short key, for nesting inside
 * DeviceMeta.
 */
package com.moengage.core.internal.model.network.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class DeviceTrackingPreference(
    @SerialName("e_t_p") internal val isDataTrackingOptedIn: Boolean
)
