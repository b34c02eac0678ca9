package com.moengage.core.internal.debugger.crashtracker

import android.content.Context
import com.moengage.core.internal.CoreInstanceProvider
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.repository.CrashData
import com.moengage.core.internal.utils.currentMillis
import java.util.UUID

/**
 * Records an uncaught exception as a crash of the default instance (synced on a later start), then
 * hands it to the handler that was installed before.
 */
internal class CrashExceptionHandler(
    private val context: Context,
    private val defaultHandler: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            SdkInstanceManager.defaultInstance?.let {
                CoreInstanceProvider.getRepositoryForInstance(context, it)
                    .addCrash(CrashData(-1, UUID.randomUUID().toString(), currentMillis(), throwable.stackTraceToString()))
            }
        } finally {
            defaultHandler?.uncaughtException(thread, throwable)
        }
    }
}
