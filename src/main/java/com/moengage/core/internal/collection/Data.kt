package com.moengage.core.internal.collection

import com.moengage.core.internal.collection.impl.DataMapImpl

fun emptyDataMap(): Data = DataMapImpl()

/**
 * The builder fills the new map before it is returned.
 */
fun buildDataMap(builder: DataBuilder.() -> Unit): Data {
    val data = DataMapImpl()
    builder.invoke(data)
    return data
}

fun buildDataMap(initialData: Map<String, Any>, builder: DataBuilder.() -> Unit): Data {
    val data = DataMapImpl(initialData)
    builder.invoke(data)
    return data
}

/**
 * Read side of the key-value data that notifiers hand to their observers.
 */
interface Data {
    fun <T> getObject(key: String): T?

    fun getString(key: String): String? = getObject(key)

    fun getBoolean(key: String): Boolean? = getObject(key)

    fun <K, V> getMap(key: String): Map<K, V>? = getObject(key)
}

/**
 * Write side of [Data], used while building it.
 */
interface DataBuilder {
    fun put(key: String, value: Any)
}
