/*
 * Contract shared by both per-API caches mapping an id to one lazily created value.
 */
package com.moengage.core.internal.cache

internal sealed interface InstanceCache<T : Any> {

    fun instanceSize(): Int

    fun clear()

    fun removeInstance(instanceId: String)

    fun getOrPut(
        instanceId: String,
        creator: () -> T,
    ): T
}
