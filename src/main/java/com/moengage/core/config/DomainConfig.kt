/*
 * Holds a serializable custom base domain setting and a factory for its default value.
 */
package com.moengage.core.config

import kotlinx.serialization.Serializable

/**
 * Custom base domain configuration.
 */
@Serializable
data class DomainConfig(val customBaseDomain: String) {

    companion object {
        /**
         * Lets Java callers write DomainConfig.defaultConfig() without the Companion qualifier.
         */
        @JvmStatic
        fun defaultConfig(): DomainConfig {
            return DomainConfig(customBaseDomain = "")
        }
    }
}
