package com.welredor.queryengine

/** A value the queries read properties of by path, such as an event's properties. */
interface PropertyObject<T> {
    /** The value at [path], or null when a step is missing. */
    fun getProperty(path: List<String>): T?

    fun getProperty_(path: List<String>): T? = getProperty(path)
}
