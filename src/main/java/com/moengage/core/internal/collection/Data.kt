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
