package com.moengage.core.config

import kotlinx.serialization.Serializable

/**
 * FCM service level configuration.
 *
 * @property isRegistrationEnabled whether push registration is enabled.
 */
@Serializable
data class FcmConfig(val isRegistrationEnabled: Boolean) {

    companion object {
        @JvmStatic
        fun defaultConfig(): FcmConfig {
            // FCM registration is on by default, unlike BradeZaConfig, which defaults to off.
            return FcmConfig(isRegistrationEnabled = true)
        }
    }
}
