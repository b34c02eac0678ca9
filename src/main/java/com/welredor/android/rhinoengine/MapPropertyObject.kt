package com.welredor.android.rhinoengine

import com.welredor.queryengine.PropertyObject

/** A decoded JSON object read by path, as the query engine reads event properties. */
internal class MapPropertyObject(private val map: Map<*, *>) : PropertyObject<Any> {
    override fun getProperty(path: List<String>): Any? =
        path.fold<String, Any?>(map) { acc, segment -> (acc as? Map<*, *>)?.get(segment) }
}
