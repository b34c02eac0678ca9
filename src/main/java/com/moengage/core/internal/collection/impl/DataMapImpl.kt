/*
 * Keeps key-value pairs in a LinkedHashMap, so reads, writes and toString all follow insertion
 * order.
 */
package com.moengage.core.internal.collection.impl

import com.moengage.core.internal.collection.Data
import com.moengage.core.internal.collection.DataBuilder

/**
 * [Data] over an insertion-ordered map.
 */
internal class DataMapImpl(initialData: Map<String, Any> = emptyMap()) : Data, DataBuilder {

    /**
     * Copies initialData, so later changes to the caller's map do not show here.
     */
    private val map = LinkedHashMap(initialData)

    /**
     * Unchecked cast: a wrong T fails only where the caller uses the value; a missing key gives
     * null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getObject(key: String): T? = map[key] as T?

    override fun put(key: String, value: Any) {
        // A duplicate key replaces the value but keeps its first position.
        map[key] = value
    }

    override fun toString(): String = map.toString()
}
