package com.moengage.core.config

import kotlinx.serialization.Serializable

/**
 * Whether the app registers its user with the SDK; while enabled, the SDK waits for a registered user.
 */
@Serializable
data class UserRegistrationConfig(val isRegistrationEnabled: Boolean) {

    companion object {
        @JvmStatic
        fun defaultConfig(): UserRegistrationConfig = UserRegistrationConfig(false)
    }
}
