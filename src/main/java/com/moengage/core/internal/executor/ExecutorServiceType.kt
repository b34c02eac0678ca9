/*
 * Names the three pool kinds that getExecutorService knows how to build.
 */
package com.moengage.core.internal.executor

/**
 * @suppress
 */
enum class ExecutorServiceType {
    UNRESTRICTED_POOL_SIZE,
    RESTRICTED_POOL_SIZE,
    SCHEDULED_POOL
}
