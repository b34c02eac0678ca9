package app.log

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The crash-report log: lines logged here go to Logcat and to the Crashlytics log sent with the
 * next report; errors and reports are recorded as non-fatal issues.
 */
object AppLog {
    private const val TAG = "AppLog"

    @JvmStatic
    fun log(message: String) {
        Log.i(TAG, message)
        crashlytics().log(message)
    }

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, message)
        crashlytics().log(message)
    }

    @JvmStatic
    fun error(message: String) {
        Log.e(TAG, message)
        crashlytics().log(message)
    }

    @JvmStatic
    fun error(throwable: Throwable, message: String) {
        Log.e(TAG, message, throwable)
        crashlytics().run {
            log(message)
            recordException(throwable)
        }
    }

    /** Sends the lines logged before the exception with it. */
    @JvmStatic
    fun recordException(throwable: Throwable, logData: String) {
        error(throwable, logData)
    }

    @JvmStatic
    fun report(message: String) {
        report(Exception(message))
    }

    @JvmStatic
    fun report(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
        crashlytics().recordException(throwable)
    }

    private fun crashlytics(): FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
}
