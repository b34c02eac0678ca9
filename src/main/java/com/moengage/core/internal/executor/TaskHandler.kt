package com.moengage.core.internal.executor

import com.moengage.core.internal.logger.Logger
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadFactory

/**
 * Runs an SDK instance's jobs one after another on its own background thread.
 */
class TaskHandler internal constructor(private val logger: Logger, threadFactory: ThreadFactory) {

    private val executor: ExecutorService = getExecutorService(ExecutorServiceType.RESTRICTED_POOL_SIZE, threadFactory, 1)
    private val pendingTags: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    /** Queues [job]; false when a synchronous job of the same tag is already queued or running. */
    fun execute(job: Job): Boolean {
        if (job.isSynchronous && !pendingTags.add(job.jobTag)) {
            logger.log { "$TAG execute() : ${job.jobTag} already pending, dropped" }
            return false
        }
        executor.execute {
            try {
                job.runnable.run()
            } catch (t: Throwable) {
                logger.log(1, t) { "$TAG execute() : ${job.jobTag}" }
            } finally {
                if (job.isSynchronous) pendingTags.remove(job.jobTag)
            }
        }
        return true
    }

    /** Queues [job] whatever else is pending. */
    fun submit(job: Job) {
        executor.execute {
            try {
                job.runnable.run()
            } catch (t: Throwable) {
                logger.log(1, t) { "$TAG submit() : ${job.jobTag}" }
            }
        }
    }

    fun submitRunnable(runnable: Runnable) = submit(Job("RUNNABLE", false, runnable))

    private companion object {
        const val TAG = "Core_TaskHandler"
    }
}
