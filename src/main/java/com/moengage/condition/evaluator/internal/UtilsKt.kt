package com.moengage.condition.evaluator.internal

import kotlinx.serialization.c_2
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

internal fun <T> decodeJsonElement(serializer: c_2<T>, value: JsonElement): T {
    return Json {
        f(true)
        e(false)
    }.decodeFromJsonElement(serializer, value)
}

/**
 * Kotlin's lowercase() uses the invariant locale, so the result does not depend on device
 * language.
 */
internal fun toLowerCaseUnlessRaw(
    value: String,
    isCaseSensitive: Boolean
): String {
    return if (isCaseSensitive) value else value.lowercase()
}
