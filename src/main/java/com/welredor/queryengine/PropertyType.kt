package com.welredor.queryengine

/** Tells the query engine how to read the host's untyped values; a value of another shape gives null. */
interface PropertyType<T> {
    fun asString(p: T): String?
    fun asNumber(p: T): Double?
    fun asBoolean(p: T): Boolean?
    fun asPropertyObject(p: T): PropertyObject<T>?
    fun asTime(p: T): Long?
    fun getProperty(p: T, path: List<String>): Any?
    fun arrayLength(p: T): Int?
    fun arrayIndex(p: T, index: Int): Any?
}
