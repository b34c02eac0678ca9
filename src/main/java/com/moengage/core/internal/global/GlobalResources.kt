package com.moengage.core.internal.global

import com.moengage.core.internal.executor.ExecutorServiceType
import com.moengage.core.internal.executor.getExecutorService
import com.moengage.core.internal.executor.getThreadFactory
import java.util.concurrent.ExecutorService

/** Resources shared by all SDK instances. */
internal object GlobalResources {

    /** Runs work that belongs to no single instance. */
    val executor: ExecutorService by lazy {
        getExecutorService<ExecutorService>(ExecutorServiceType.UNRESTRICTED_POOL_SIZE, getThreadFactory("GlobalResources"))
    }
}
