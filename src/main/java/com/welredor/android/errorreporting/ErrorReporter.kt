package com.welredor.android.errorreporting

/** Takes errors of the SDK for reporting. */
interface ErrorReporter {
    fun report(message: String, cause: Throwable? = null)
}
