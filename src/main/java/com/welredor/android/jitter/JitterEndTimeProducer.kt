/*
 * Turns the configured jitter window into an absolute end time: seconds become milliseconds, the
 * injected distributor picks one delay inside that window, and the current time is added. Failures
 * and slow configuration fall back to zero delay.
 */
package com.welredor.android.jitter

import com.welredor.android.config.ConfigProvider
import com.welredor.android.errorreporting.ErrorReporter
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit

/**
 * Fetches the configuration and calculates the jitter when called. It will distribute the jitter delay
 * across the jitter window as defined from the configuration. It will use a jitter of 0 on any error.
 *
 * The function will return the timestamp where the jitter ends. So if the jitter ends in 10 seconds the function
 * will return the currentTimeInMs + 10 seconds
 */
class JitterEndTimeProducer(
    private val configProvider: ConfigProvider,
    private val scheduler: Scheduler,
    private val errorReporter: ErrorReporter,
    private val jitterDistributor: (jitterWindowInMs: Long) -> Long,
    private val getCurrentTime: () -> Long
) {
    fun getJitterEndTimeInMs(): Long {
        // Blocks the caller for up to about five seconds. Example: a 60-second window gives 60000
        // ms, and if the distributor returns 12000 at time 1000, the result is 13000. An empty
        // stream returns 0.
        return configProvider.configuration
            .map { TimeUnit.MILLISECONDS.convert(it.jitterTimeInSeconds, TimeUnit.SECONDS) }
            .map(jitterDistributor)
            .timeout(5, TimeUnit.SECONDS, scheduler)
            .doOnError { errorReporter.report("Error getting jitter value", it) }
            .onErrorReturn { 0 }
            .map { getCurrentTime() + it } // Add the jitter to current time to get the end time
            .subscribeOn(scheduler)
            .blockingFirst(0L)
    }
}
