package com.moengage.core.config

import kotlinx.serialization.Serializable

/**
 * Push settings of the SDK: the FCM and the push kit services.
 */
@Serializable
data class PushConfig(val fcm: FcmConfig, val bradeZa: BradeZaConfig) {

    companion object {
        @JvmStatic
        fun defaultConfig(): PushConfig = PushConfig(FcmConfig.defaultConfig(), BradeZaConfig.defaultConfig())
    }
}
