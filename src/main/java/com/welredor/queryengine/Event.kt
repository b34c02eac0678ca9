package com.welredor.queryengine

/** One tracked event as the queries see it: its type, time (epoch ms) and properties. */
interface Event<T> {
    val type: String
    val time: Long
    val properties: T
}
