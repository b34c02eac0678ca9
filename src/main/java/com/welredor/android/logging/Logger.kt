package com.welredor.android.logging

/** The SDK's logger; messages are built only when logged. */
interface Logger {
    fun v(message: () -> String)
    fun d(message: () -> String)
    fun i(message: () -> String)
    fun e(throwable: Throwable? = null, message: () -> String)
}
