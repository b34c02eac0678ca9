package com.welredor.android.internal.errorreporting.db.model

import java.util.Date

/** The app an error happened in. */
data class HostApp(val appId: String?, val appVersion: String?)

/** One recorded SDK error. */
data class ErrorEntity(
    val platform: String,
    val sdkVersion: String,
    val wasmVersion: String,
    val time: Date,
    val viewId: String?,
    val message: String,
    val stacktrace: String?,
    val errorCode: Int?,
    val hostApp: HostApp,
    val device: String,
    val userId: String,
)
