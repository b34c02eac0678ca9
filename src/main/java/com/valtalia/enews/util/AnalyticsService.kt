package com.valtalia.enews.util

import app.logging.AppLogger

/**
 * The reader library's error reporting: errors go to the crash log with their code.
 */
object AnalyticsService {
    fun logError(code: String, message: String, exception: Exception) {
        AppLogger.reportException(exception, "Error $code: $message")
    }
}
