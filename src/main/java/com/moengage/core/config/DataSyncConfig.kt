package com.moengage.core.config

import kotlinx.serialization.Serializable

/**
 * How often the SDK syncs its data in the background, in seconds.
 */
@Serializable
data class DataSyncConfig(val periodicSyncInterval: Long) {

    companion object {
        @JvmStatic
        fun defaultConfig(): DataSyncConfig = DataSyncConfig(3600L)
    }
}
