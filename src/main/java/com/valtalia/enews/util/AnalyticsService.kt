package com.valtalia.enews.util

import android.app.Activity
import android.content.Intent
import app.logging.AppLogger

/**
 * The reader library's error reporting: errors go to the crash log with their code.
 */
object AnalyticsService {
    fun logError(code: String, message: String, exception: Exception) {
        AppLogger.reportException(exception, "Error $code: $message")
    }

    /** The reader screens' lifecycle, kept in the log beside the errors. */
    fun onActivityStarted(activity: Activity) = AppLogger.logMessage("${activity.javaClass.simpleName} started")

    fun onActivityStopped(activity: Activity) = AppLogger.logMessage("${activity.javaClass.simpleName} stopped")

    fun onActivityDestroyed(activity: Activity) = AppLogger.logMessage("${activity.javaClass.simpleName} destroyed")

    fun onActivityNewIntent(activity: Activity, intent: Intent) = AppLogger.logMessage("${activity.javaClass.simpleName} new intent ${intent.action}")
}
