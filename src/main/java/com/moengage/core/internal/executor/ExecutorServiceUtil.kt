/*
 * Builds executor services and thread factories for the SDK. It maps a pool kind to a standard
 * Executors pool and names threads from a pool tag and an optional instance key.
 */
package com.moengage.core.internal.executor

import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.thread.MoEngageDefaultThreadFactory
import com.moengage.core.internal.thread.getThreadPoolTag
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

/**
 * @suppress
 */
inline fun <reified T : ExecutorService> getExecutorService(
    executorServiceType: ExecutorServiceType,
    threadFactory: ThreadFactory,
    maxThreadPoolSize: Int = Int.MAX_VALUE
): T {
    // Because T is reified, each cast is checked at the call site. Requesting a type the chosen
    // pool does not implement throws ClassCastException.
    return when (executorServiceType) {
        ExecutorServiceType.UNRESTRICTED_POOL_SIZE -> {
            // The cached pool ignores maxThreadPoolSize and creates threads as needed.
            Executors.newCachedThreadPool(threadFactory) as T
        }
        ExecutorServiceType.SCHEDULED_POOL -> {
            Executors.newScheduledThreadPool(maxThreadPoolSize, threadFactory) as T
        }
        ExecutorServiceType.RESTRICTED_POOL_SIZE -> {
            Executors.newFixedThreadPool(maxThreadPoolSize, threadFactory) as T
        }
    }
}

/**
 * @suppress
 */
fun getThreadFactory(threadPoolTag: String?, instanceKey: String? = null): ThreadFactory {
    return MoEngageDefaultThreadFactory.getDefaultThreadFactory(
        getThreadPoolTag(threadPoolTag, instanceKey)
    )
}

/**
 * @suppress
 */
fun getThreadFactoryForInstance(threadPoolTag: String?, sdkInstance: SdkInstance): ThreadFactory {
    // Passes the instance's key as the key part of the thread pool tag.
    return getThreadFactory(threadPoolTag, sdkInstance.instanceKey)
}
