/*
 * Shared helpers: a JSON decoder that parses leniently but rejects unknown keys, and lowercasing
 * that is skipped for case-sensitive matching.
 */
package com.moengage.condition.evaluator.internal

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

internal fun <T> decodeJsonElement(serializer: DeserializationStrategy<T>, value: JsonElement): T {
    // A new Json configuration is built on every call.
    return Json {
        isLenient = true
        ignoreUnknownKeys = false
    }.decodeFromJsonElement(serializer, value)
}

internal fun String.toLowerCaseUnlessRaw(
    isCaseSensitive: Boolean
): String {
    return if (isCaseSensitive) this else this.lowercase()
}
