/*
 * Four task kinds: submitting or executing either a job or a runnable.
 */
package com.moengage.core.internal.notifier.model

internal enum class TaskType {
    SUBMIT_JOB,
    SUBMIT_RUNNABLE,
    EXECUTE_JOB,
    EXECUTE_RUNNABLE
}
