package com.moengage.core.internal.thread

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** Makes the SDK's background threads, named by their pool's tag and a running number. */
internal class MoEngageDefaultThreadFactory private constructor(private val tag: String) : ThreadFactory {

    private val count = AtomicInteger()

    override fun newThread(runnable: Runnable) = Thread(runnable, "$tag-${count.incrementAndGet()}")

    companion object {
        fun getDefaultThreadFactory(tag: String): ThreadFactory = MoEngageDefaultThreadFactory(tag)
    }
}

/** A pool's thread tag: `MoEngage`, the pool's tag and the instance, as given. */
internal fun getThreadPoolTag(threadPoolTag: String?, instanceKey: String?): String =
    listOfNotNull("MoEngage", threadPoolTag, instanceKey).joinToString("-")
