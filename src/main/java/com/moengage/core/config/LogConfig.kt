package com.moengage.core.config

import com.moengage.core.LogLevel
import kotlinx.serialization.Serializable

/**
 * Logging of the SDK: up to [level] (see [LogLevel]); release builds log only when enabled.
 */
@Serializable
data class LogConfig(val level: Int, val isEnabledForReleaseBuild: Boolean) {

    companion object {
        @JvmStatic
        fun defaultConfig(): LogConfig = LogConfig(LogLevel.INFO, false)
    }
}
