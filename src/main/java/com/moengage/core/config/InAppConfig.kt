package com.moengage.core.config

import kotlinx.serialization.Serializable

/**
 * In-app message settings: whether the module shows messages.
 */
@Serializable
data class InAppConfig(val isInAppEnabled: Boolean) {

    companion object {
        @JvmStatic
        fun defaultConfig(): InAppConfig = InAppConfig(true)
    }
}
