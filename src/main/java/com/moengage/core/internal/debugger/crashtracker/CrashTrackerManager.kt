package com.moengage.core.internal.debugger.crashtracker

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.moengage.core.internal.logger.Logger

internal object CrashTrackerManager {

    private const val TAG = "Core_CrashTrackerManager"

    private var isUnCaughtExceptionHandlerRegistered = false

    /**
     * Registers the uncaught exception handler. It fetches the existing exception handlers present in the system, and
     * adds crash tracker exception handler to it.
     */
    private fun registerUnCaughtExceptionHandler(context: Context) {
        Logger.print { "$TAG registerUnCaughtExceptionHandler(): " }
        // May be null. The existing handler is handed to the new handler rather than replaced
        // outright.
        val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(
            CrashExceptionHandler(context, defaultExceptionHandler)
        )
    }

    @VisibleForTesting
    internal fun clearCache() {
        isUnCaughtExceptionHandlerRegistered = false
    }

    /**
     * Perform the necessary setup for the device crash tracker.
     *
     * @param context A valid application context
     * @return `Boolean` true if crash tracker is setup on the device.
     */
    @WorkerThread
    internal fun setup(context: Context): Boolean {
        try {
            Logger.print { "$TAG register(): " }
            // The flag is read and set under the lock, so the handler is installed at most once
            // per process. Later calls return false instead of wrapping the crash handler again.
            synchronized(this) {
                if (isUnCaughtExceptionHandlerRegistered) {
                    return false
                }
                registerUnCaughtExceptionHandler(context)
                isUnCaughtExceptionHandlerRegistered = true
                return true
            }
        } catch (e: Throwable) {
            Logger.print(1, e) { "$TAG register(): " }
            return false
        }
    }
}
