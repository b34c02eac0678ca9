package com.moengage.core.internal.executor

/**
 * A unit of background work of an SDK instance. A synchronous job runs at most once at a time:
 * while one with its [jobTag] is queued or running, [TaskHandler.execute] drops another.
 */
class Job(val jobTag: String, val isSynchronous: Boolean, val runnable: Runnable)
