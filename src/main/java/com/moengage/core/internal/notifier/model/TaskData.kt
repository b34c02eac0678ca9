/*
 * Task payload variants: either no payload, or a job tag with a single-instance flag.
 */
package com.moengage.core.internal.notifier.model

internal sealed class TaskData {
    class EmptyTaskData : TaskData()

    data class JobTaskData(val jobTag: String, val isSingleInstanceJob: Boolean) : TaskData()
}
