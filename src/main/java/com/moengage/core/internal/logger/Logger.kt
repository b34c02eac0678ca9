/*
 * Drops a message unless its level passes the config and the build allows logging, and only then
 * calls the lambda, so a dropped message never builds its text.
 */
package com.moengage.core.internal.logger

import android.util.Log
import com.moengage.core.LogLevel
import com.moengage.core.config.LogConfig

/**
 * Logger of one SDK instance, following its [LogConfig].
 */
class Logger internal constructor(
    private val tag: String,
    private val config: LogConfig,
    private val isDebuggable: Boolean,
) {

    fun log(level: Int = LogLevel.INFO, throwable: Throwable? = null, message: () -> String) {
        // NO_LOG and any level above the configured one are dropped.
        if (level == LogLevel.NO_LOG || level > config.level) return
        // Debuggable apps always log; release builds log only with isEnabledForReleaseBuild.
        if (!isDebuggable && !config.isEnabledForReleaseBuild) return
        val text = message()
        // Any level not listed goes to Log.v.
        when (level) {
            LogLevel.ERROR -> Log.e(tag, text, throwable)
            LogLevel.WARN -> Log.w(tag, text, throwable)
            LogLevel.INFO -> Log.i(tag, text, throwable)
            LogLevel.DEBUG -> Log.d(tag, text, throwable)
            else -> Log.v(tag, text, throwable)
        }
    }

    companion object {
        /**
         * isDebuggable is true, so print logs even in release builds, up to INFO.
         */
        private val sdkLogger = Logger("MoEngage", LogConfig.defaultConfig(), isDebuggable = true)

        /**
         * Logs outside any SDK instance, up to the default level.
         */
        fun print(level: Int = LogLevel.INFO, throwable: Throwable? = null, message: () -> String) =
            sdkLogger.log(level, throwable, message)
    }
}
