/*
 * Id-to-instance cache for API 24 and above that relies on ConcurrentHashMap instead of explicit
 * locks.
 */
package com.moengage.core.internal.cache

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import java.util.concurrent.ConcurrentHashMap
import java.util.function.Function

@RequiresApi(Build.VERSION_CODES.N)
internal class InstanceCacheApi24<T : Any> : InstanceCache<T> {

    private val instances = ConcurrentHashMap<String, T>(2, 1.0F)
    @VisibleForTesting
    override fun instanceSize(): Int = instances.size

    override fun clear() = instances.clear()

    override fun removeInstance(instanceId: String) {
        instances.remove(instanceId)
    }

    /**
     * computeIfAbsent runs creator only for an absent id and stores its result atomically. Other
     * updates to that key wait until it finishes, so one instance wins per id.
     */
    override fun getOrPut(instanceId: String, creator: () -> T): T =
        instances.computeIfAbsent(instanceId, Function { creator() })
}
