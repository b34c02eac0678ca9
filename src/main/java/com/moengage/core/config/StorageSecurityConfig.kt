package com.moengage.core.config

import kotlinx.serialization.Serializable

/**
 * Whether the SDK's stored data is encrypted.
 */
@Serializable
data class StorageSecurityConfig(val isEncryptionEnabled: Boolean) {

    companion object {
        @JvmStatic
        fun defaultConfig(): StorageSecurityConfig = StorageSecurityConfig(false)
    }
}
