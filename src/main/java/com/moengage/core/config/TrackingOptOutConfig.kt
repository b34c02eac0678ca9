package com.moengage.core.config

import kotlinx.serialization.Serializable

/**
 * Which device data the SDK may track.
 */
@Serializable
data class TrackingOptOutConfig(val isDeviceAttributeTrackingEnabled: Boolean) {

    companion object {
        @JvmStatic
        fun defaultConfig(): TrackingOptOutConfig = TrackingOptOutConfig(true)
    }
}
