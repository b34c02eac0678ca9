package com.moengage.core.config

import kotlinx.serialization.Serializable

/**
 * PUSH kit service level configuration.
 *
 * @property isRegistrationEnabled whether push registration is enabled.
 */
@Serializable
data class BradeZaConfig(val isRegistrationEnabled: Boolean) {

    companion object {
        @JvmStatic
        fun defaultConfig(): BradeZaConfig {
            // Push kit registration starts disabled, so callers must pass true to enable it.
            return BradeZaConfig(isRegistrationEnabled = false)
        }
    }
}
