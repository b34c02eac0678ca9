/*
 * Holds tasks until a readiness check passes, running them at once when ready and otherwise
 * queueing them for a later flush in insertion order. Every operation runs under one lock, so
 * tasks execute while it is held and block other threads that use the queue. A failing task is
 * logged and swallowed, so it never stops the remaining tasks.
 */
package com.moengage.core.internal.utils

import com.moengage.core.internal.logger.Logger

internal class PendingTaskQueue(
    private val tag: String,
    private val isReadyProvider: () -> Boolean
) {
    private val lock = Any()
    private val tasks = mutableListOf<() -> Unit>()

    private fun executeSafely(task: () -> Unit) {
        try {
            task()
        } catch (e: Throwable) {
            Logger.print(1, e) { "$tag executeSafely() : " }
        }
    }

    fun clear() {
        synchronized(lock) {
            Logger.print { "$tag clear() : discarding ${tasks.size} pending tasks" }
            tasks.clear()
        }
    }

    fun executeOrQueue(task: () -> Unit) {
        synchronized(lock) {
            if (isReadyProvider()) {
                Logger.print { "$tag executeOrQueue() : ready, executing task" }
                executeSafely(task)
            } else {
                Logger.print { "$tag executeOrQueue() : not ready, queuing task" }
                tasks.add(task)
            }
        }
    }

    fun flush() {
        synchronized(lock) {
            Logger.print { "$tag flush() : executing ${tasks.size} pending tasks" }
            // Draining a snapshot lets a task re-enter executeOrQueue on the same thread, since
            // the lock is reentrant, and append to the emptied list without disturbing the
            // iteration.
            val tasksCopy = tasks.toList()
            tasks.clear()

            tasksCopy.forEach { task ->
                executeSafely(task)
            }
            Logger.print { "$tag flush() : completed" }
        }
    }
}
