package com.moengage.core.internal.utils

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Builds a JSON object key by key, as the SDK's request payloads are put together. */
class JsonObjectBuilder {
    private val content = LinkedHashMap<String, JsonElement>()

    fun putString(key: String, value: String?) = apply { content[key] = JsonPrimitive(value) }

    fun putBoolean(key: String, value: Boolean) = apply { content[key] = JsonPrimitive(value) }

    fun build(): JsonObject = JsonObject(content.toMap())
}
