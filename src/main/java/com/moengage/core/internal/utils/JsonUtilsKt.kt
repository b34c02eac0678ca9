/*
 * Wraps kotlinx.serialization with shared Json configurations and converts between loose Kotlin
 * values and JSON trees. The encode and decode helpers pass either an explicit serializer or, in
 * the reified overloads, one looked up for T in the given instance's serializersModule; all
 * default to defaultJsonSerializer. convertToJsonElement turns arbitrary values into JSON, while
 * toPrimitive, toPrimitiveMap and toPrimitiveList call each other recursively to turn a JSON tree
 * back into plain Kotlin values, maps and lists.
 */
package com.moengage.core.internal.utils

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.float
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.serializer

/**
 * Lenient parsing tolerates relaxed input such as unquoted strings, but since unknown keys are not
 * ignored, any JSON key without a matching property makes decoding throw.
 */
internal val defaultJsonSerializer = Json {
    isLenient = true
    ignoreUnknownKeys = false
}

/**
 * coerceInputValues makes a null for a non-nullable property, or an unknown enum value, fall back
 * to that property's default instead of failing.
 */
internal val payloadParserJsonSerializer = Json {
    isLenient = true
    ignoreUnknownKeys = false
    coerceInputValues = true
}

internal val defaultPayloadParserJsonSerializer = Json {
    isLenient = true
    ignoreUnknownKeys = false
    coerceInputValues = true
}

internal fun <T> decodeFromString(
    deserializer: DeserializationStrategy<T>,
    value: String,
    json: Json = defaultJsonSerializer
): T {
    return json.decodeFromString(deserializer, value)
}

internal inline fun <reified T> decodeFromString(
    value: String,
    json: Json = defaultJsonSerializer
): T {
    // The serializer is resolved from json's serializersModule rather than the global one, so
    // contextual serializers registered on that instance apply.
    return json.decodeFromString(json.serializersModule.serializer(), value)
}

internal fun <T> encodeToJsonObject(
    serializer: SerializationStrategy<T>,
    value: T,
    json: Json = defaultJsonSerializer
): JsonObject {
    // The unchecked cast throws ClassCastException when the value encodes to something other than
    // an object, such as a string or a list.
    return json.encodeToJsonElement(serializer, value) as JsonObject
}

internal inline fun <reified T> encodeToJsonObject(
    value: T,
    json: Json = defaultJsonSerializer
): JsonObject {
    return json.encodeToJsonElement(json.serializersModule.serializer(), value) as JsonObject
}

internal fun <T> encodeToString(
    serializer: SerializationStrategy<T>,
    value: T,
    json: Json = defaultJsonSerializer
): String {
    return json.encodeToString(serializer, value)
}

internal inline fun <reified T> encodeToString(
    value: T,
    json: Json = defaultJsonSerializer
): String {
    return json.encodeToString(json.serializersModule.serializer(), value)
}

internal inline fun <reified T : Any> decodeFromJsonObject(
    jsonObject: JsonObject,
    json: Json = defaultJsonSerializer
): T {
    return json.decodeFromJsonElement(json.serializersModule.serializer(), jsonObject)
}

/**
 * Any parse failure is swallowed by the catch, so a string like "{oops}" becomes a plain string
 * primitive instead of an exception.
 */
fun convertToJsonElement(value: Any): JsonElement {
    return try {
        when (value) {
            is String -> {
                // Only strings wrapped in braces or brackets are parsed: "{\"a\":1}" becomes a
                // JsonObject and "[1,2]" a JsonArray, while "abc" stays a string primitive.
                if (value.startsWith("{") && value.endsWith("}")) {
                    Json.parseToJsonElement(value)
                } else if (value.startsWith("[") && value.endsWith("]")) {
                    Json.parseToJsonElement(value)
                } else {
                    JsonPrimitive(value)
                }
            }

            is Number -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            else -> JsonPrimitive(value.toString())
        }
    } catch (ignore: Throwable) {
        JsonPrimitive(value.toString())
    }
}

inline fun <reified T : Any> JsonObject.getValueFromJson(key: String): T? {
    // A missing key throws IllegalArgumentException, whereas a key that is present with a JSON
    // null value returns null.
    require(containsKey(key)) { "Key '$key' is missing in JsonObject." }
    val element = this[key]

    if (element == null || element is JsonNull) return null

    // Mismatched content throws rather than returning null: reading "abc" as Int fails, and asking
    // for JsonObject on a primitive throws IllegalArgumentException.
    return when (T::class) {
        Int::class -> element.jsonPrimitive.int as T
        Long::class -> element.jsonPrimitive.long as T
        Double::class -> element.jsonPrimitive.double as T
        Float::class -> element.jsonPrimitive.float as T
        Boolean::class -> element.jsonPrimitive.boolean as T
        String::class -> element.jsonPrimitive.content as T
        JsonObject::class -> element.jsonObject as T
        JsonArray::class -> element.jsonArray as T
        else -> throw UnsupportedOperationException("Unsupported type requested: ${T::class}")
    }
}

/**
 * Unlike getValueFromJson there is no null shortcut, so JsonNull read as String yields "null" and
 * read as a number throws.
 */
inline fun <reified T : Any> JsonElement.to(): T? = when (T::class) {
    Int::class -> jsonPrimitive.int as T
    Long::class -> jsonPrimitive.long as T
    Double::class -> jsonPrimitive.double as T
    Float::class -> jsonPrimitive.float as T
    Boolean::class -> jsonPrimitive.boolean as T
    String::class -> jsonPrimitive.content as T
    JsonObject::class -> jsonObject as T
    JsonArray::class -> jsonArray as T
    else -> throw UnsupportedOperationException("Unsupported type requested: ${T::class}")
}

fun JsonElement.toPrimitive(): Any? {
    return when (this) {
        is JsonPrimitive -> when {
            booleanOrNull != null -> boolean
            intOrNull != null -> int
            longOrNull != null -> long
            doubleOrNull != null -> double
            else -> content   // treat as string
        }

        is JsonObject -> toPrimitiveMap()
        is JsonArray -> toPrimitiveList()
    }
}

fun JsonObject.toPrimitiveMap(): Map<String, Any?> {
    // buildMap keeps the object's key order in the result.
    return buildMap {
        for ((key, value) in this@toPrimitiveMap) {
            put(key, value.toPrimitive())
        }
    }
}

fun JsonArray.toPrimitiveList(): List<Any?> {
    return map { it.toPrimitive() }
}
