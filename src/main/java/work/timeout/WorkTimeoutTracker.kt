/*
 * Stops a work run with reason code 3 once timeoutMillis has passed since scheduleTimeout; the
 * default is 90 minutes. Each token's runnable is kept in a lock-guarded map so that cancelTimeout
 * can hand that same runnable to the scheduler's cancel.
 */
package work.timeout

import androidx.work.RunnableScheduler
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/** Stop reason handed to the launcher when a timeout fires. */
private const val STOP_REASON_TIMEOUT = 3

/**
 * Tracks per-execution timeouts for [androidx.work.Worker] runs.
 */
class WorkTimeoutTracker @JvmOverloads constructor(
    private val scheduler: RunnableScheduler,
    private val launcher: WorkLauncher,
    private val timeoutMillis: Long = TimeUnit.MINUTES.toMillis(90),
) {
    private val lock = Any()
    private val pendingRunnables = LinkedHashMap<StartStopToken, Runnable>()
    fun cancelTimeout(token: StartStopToken) {
        // Only the map access is inside the lock, so the scheduler is always called outside it.
        val runnable = synchronized(lock) {
            pendingRunnables.remove(token)
        }
        // An unknown token gives null, so nothing is cancelled.
        runnable?.let(scheduler::cancel)
    }

    fun scheduleTimeout(token: StartStopToken) {
        val runnable = Runnable {
            launcher.stopWorkWithReason(
                token,
                STOP_REASON_TIMEOUT
            )
        }

        synchronized(lock) {
            // A second schedule for the same token replaces the earlier map entry.
            pendingRunnables.put(token, runnable)
        }

        scheduler.scheduleWithDelay(timeoutMillis, runnable)
    }
}
