/*
 * Id-to-instance map for devices below API 24, where every write is made while holding the lock on
 * this.
 */
package com.moengage.core.internal.cache

import androidx.annotation.VisibleForTesting
import java.util.LinkedHashMap

internal class InstanceCacheApi23<T : Any> : InstanceCache<T> {

    private val instancesAPI23 = LinkedHashMap<String, T>(2, 1.0F)

    @VisibleForTesting
    override fun instanceSize(): Int = instancesAPI23.size

    override fun clear() = synchronized(this) {
        instancesAPI23.clear()
    }

    override fun removeInstance(instanceId: String) {
        synchronized(this) {
            instancesAPI23.remove(instanceId)
        }
    }

    override fun getOrPut(instanceId: String, creator: () -> T): T {
        // An existing entry is returned without locking. On a miss, getOrPut under the lock looks
        // again, so callers racing on one id get the same instance and creator runs once.
        instancesAPI23[instanceId]?.let { return it }
        return synchronized(this) {
            instancesAPI23.getOrPut(instanceId, creator)
        }
    }
}
