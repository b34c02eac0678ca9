package com.moengage.core.config

import kotlinx.serialization.Serializable

/**
 * RTT configuration specifying whether background sync is enabled.
 */
@Serializable
data class RttConfig(val isBackgroundSyncEnabled: Boolean) {
    companion object {
        @JvmStatic
        fun defaultConfig(): RttConfig {
            // Background sync is on by default. Construct with false to turn it off.
            return RttConfig(isBackgroundSyncEnabled = true)
        }
    }
}
