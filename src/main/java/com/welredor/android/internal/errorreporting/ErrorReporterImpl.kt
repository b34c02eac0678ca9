/*
 * Builds an ErrorEntity from a reported message and optional throwable and hands it to
 * ErrorRecorder on a background coroutine, logging the outcome. report records the time at once,
 * then launches on the given dispatcher to gather the script version, platform, user id, host app
 * and device text. One AtomicBoolean lets only one report run at a time; calls that arrive
 * meanwhile are dropped, not queued, and the flag is cleared when the coroutine ends.
 */
package com.welredor.android.internal.errorreporting

import arrow.core.Either
import com.welredor.android.context.PlatformProvider
import com.welredor.android.engine.ScriptProvider
import com.welredor.android.errorreporting.ErrorReporter
import com.welredor.android.identify.UserIdProvider
import com.welredor.android.internal.errorreporting.db.model.ErrorEntity
import com.welredor.android.internal.errorreporting.db.model.HostApp
import com.welredor.android.logging.Logger
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirstOrElse
import kotlinx.coroutines.withTimeout

internal class ErrorReporterImpl(
    private val errorRecorder: ErrorRecorder,
    private val userIdProvider: UserIdProvider,
    private val scriptProvider: ScriptProvider,
    private val platformProvider: PlatformProvider,
    private val appId: String?,
    private val appVersion: String?,
    private val manufacturer: String?,
    private val osVersion: String?,
    private val logger: Logger,
    private val coroutineScope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val currentTimeFunc: () -> Long
) : ErrorReporter {

    /**
     * True from a successful compareAndSet in report until that report's coroutine finishes,
     * whether it succeeds or fails.
     */
    private val reportInProgress = AtomicBoolean(false)

    override fun report(message: String, throwable: Throwable?) {
        // Throttle the amount of concurrent reports
        if (!reportInProgress.compareAndSet(false, true)) {
            // A report already in flight means this one is discarded for good; nothing retries it.
            return
        }

        // Taken before launching, so the entity holds the call time rather than the moment the
        // coroutine runs.
        val timeStamp = Date(currentTimeFunc())

        coroutineScope.launch(dispatcher) {
            try {
                val jsVersion = try {
                    // A timeout throws, and the catch below turns it into an "Error: <class name>"
                    // string, so a stalled script source never blocks the record.
                    withTimeout(5000L) {
                        // A failing stream gives an error string and an empty one gives "Not
                        // available". If SCRIPT_HEADER_REGEX matches the whole text, its last
                        // group is kept. The result is capped at 100 characters.
                        scriptProvider.script.onErrorReturn { "Error: ${it::class.qualifiedName}" }
                            .awaitFirstOrElse { "Not available" }
                            .let {
                                // Version taken from the script header, else the script itself
                                SCRIPT_HEADER_REGEX.matchEntire(it)?.groupValues?.last() ?: it
                            }
                            .take(100)
                    }
                } catch (t: Throwable) {
                    "Error: ${t::class.qualifiedName}"
                }

                val platformString = platformProvider.platform
                val userId = userIdProvider.userId()
                // A message of 20000 characters is stored as its first 10240.
                val messageTrunc = message.take(10240)
                val throwableString = throwable?.stackTraceToString()

                val hostApp = HostApp(appId, appVersion)
                val device = "${manufacturer ?: "Manufacturer unavailable"} (${osVersion ?: "OS version unavailable"})"

                val error = ErrorEntity(
                    platform = platformString,
                    sdkVersion = "v1.9.5",
                    wasmVersion = jsVersion,
                    time = timeStamp,
                    viewId = null,
                    message = messageTrunc,
                    stacktrace = throwableString,
                    errorCode = null,
                    hostApp = hostApp,
                    device = device,
                    userId = userId
                )

                when (val result = errorRecorder.recordError(error)) {
                    is Either.Right -> logger.d { "Error successfully added to database" }
                    is Either.Left -> when (val left = result.value) {
                        // Both failures log the caller's throwable, not the recorder's.
                        ErrorRecorder.RecordErrorFailure.ErrorQuotaReached -> logger.e(throwable) { "Could not add error, error quota reached" }
                        is ErrorRecorder.RecordErrorFailure.Other -> logger.e(throwable) { "Could not add error to table: ${left.e}" }
                    }
                }
            } catch (t: Throwable) {
                // Any failure while building or recording is only logged, so report never throws
                // to its caller.
                logger.e(throwable) { "Could not report error due to: $t"}
            } finally {
                // Without this reset, every later report would be dropped after the first.
                reportInProgress.set(false)
            }
        }
    }
}
