/*
 * Keeps one instance of T per instance id. At construction it picks a ConcurrentHashMap-backed
 * cache on API 24 and above, or a lock-guarded LinkedHashMap cache below that, and every call is
 * forwarded to it.
 */
package com.moengage.core.internal.cache

import android.os.Build
import androidx.annotation.VisibleForTesting
import com.moengage.core.internal.utils.getDeviceOsApiLevel

internal class CachedInstanceProvider<T : Any> {

    private val cache: InstanceCache<T> =
        if (getDeviceOsApiLevel() >= Build.VERSION_CODES.N) {
            InstanceCacheApi24<T>()
        } else {
            InstanceCacheApi23<T>()
        }
    @VisibleForTesting
    internal fun instanceSize(): Int = cache.instanceSize()

    fun clear() = cache.clear()

    fun removeInstance(
        instanceId: String,
    ) = cache.removeInstance(instanceId)

    fun getOrPut(
        instanceId: String,
        creator: () -> T,
    ): T = cache.getOrPut(instanceId, creator)
}
