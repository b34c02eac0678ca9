package com.welredor.android

import org.json.JSONArray
import org.json.JSONObject
import org.threeten.bp.format.DateTimeFormatter

/**
 * Properties sent with an event: strings, numbers, string lists, and values the backend fills
 * in itself from the request ([ISP_INFO], [GEO_INFO], [IP_ADDRESS_HASH]).
 */
class EventProperties private constructor(val values: Map<String, Any>) {

    /** A value the backend derives from the request instead of the app sending it. */
    enum class ServerValue { ISP_INFO, GEO_INFO, IP_ADDRESS_HASH }

    fun toJson(): JSONObject = JSONObject().also { json ->
        for ((key, value) in values) {
            json.put(
                key,
                when (value) {
                    is ServerValue -> JSONObject().put("server", value.name)
                    is List<*> -> JSONArray(value)
                    else -> value
                },
            )
        }
    }

    /** A builder holding these properties. */
    fun toBuilder() = Builder().also { it.values.putAll(values) }

    class Builder {
        internal val values = linkedMapOf<String, Any>()

        fun with(key: String, value: String) = apply { values[key] = value }

        fun with(key: String, value: Int) = apply { values[key] = value }

        fun with(key: String, value: ServerValue) = apply { values[key] = value }

        fun withStrings(key: String, value: List<String>) = apply { values[key] = value.toList() }

        fun build() = EventProperties(values.toMap())
    }

    companion object {
        /** How `local_time` is written: the local date and time with its offset. */
        @JvmField
        val LOCAL_TIME_DATE_FORMATTER: DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME

        /** Both sets in one; a key of [second] replaces the same key of [first]. Null if both are. */
        @JvmStatic
        fun merge(first: EventProperties?, second: EventProperties?): EventProperties? =
            if (first == null || second == null) first ?: second else EventProperties(first.values + second.values)

        @JvmField
        val ISP_INFO = ServerValue.ISP_INFO

        @JvmField
        val GEO_INFO = ServerValue.GEO_INFO

        @JvmField
        val IP_ADDRESS_HASH = ServerValue.IP_ADDRESS_HASH
    }
}
