/*
 * Converts between kotlinx JSON element trees and the QJson query model, recursing in both
 * directions. Reading and writing both cast to the Json format's decoder or encoder, so this
 * serializer works only with kotlinx Json.
 */
package com.welredor.queryengine.interpreter

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Reads query JSON: an array is a [QJson.QArray], an object `{c, i}` a function call, an object
 * `{f}` a function reference, anything else a primitive (whole numbers as [QJson.QJsonPrimitive.QLong]).
 */
object QJsonSerializer : KSerializer<QJson> {
    /**
     * Uses the JsonElement descriptor because a value can have any JSON shape.
     */
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    override fun deserialize(decoder: Decoder): QJson = (decoder as JsonDecoder).decodeJsonElement().toQJson()

    override fun serialize(encoder: Encoder, value: QJson) =
        (encoder as JsonEncoder).encodeJsonElement(value.toJsonElement())

    /**
     * An object with "f" becomes a function reference, and its other keys are ignored. Otherwise
     * "c" is required, since getValue throws without it, and a missing or non-array "i" gives no
     * parameters.
     */
    private fun JsonElement.toQJson(): QJson = when (this) {
        is JsonArray -> QJson.QArray(map { it.toQJson() })
        is JsonObject -> get("f")?.let { QJson.FunctionRef(it.jsonPrimitive.content) }
            ?: QJson.FunctionCall(getValue("c").jsonPrimitive.content, (get("i") as? JsonArray)?.map { it.toQJson() }.orEmpty())
        is JsonNull -> QJson.QJsonPrimitive.QNull
        is JsonPrimitive -> when {
            // The order of these checks matters: a quoted "5" stays a string, an unquoted 5
            // becomes QLong, and 5.0 fails longOrNull, so it becomes QDouble.
            isString -> QJson.QJsonPrimitive.QString(content)
            booleanOrNull != null -> QJson.QJsonPrimitive.QBoolean(booleanOrNull!!)
            longOrNull != null -> QJson.QJsonPrimitive.QLong(longOrNull!!)
            else -> QJson.QJsonPrimitive.QDouble(double)
        }
    }

    /**
     * A function call always writes an "i" array, even an empty one, so reading it back gives the
     * same call.
     */
    private fun QJson.toJsonElement(): JsonElement = when (this) {
        is QJson.QArray -> JsonArray(value.map { it.toJsonElement() })
        is QJson.FunctionCall -> JsonObject(mapOf("c" to JsonPrimitive(command), "i" to JsonArray(params.map { it.toJsonElement() })))
        is QJson.FunctionRef -> JsonObject(mapOf("f" to JsonPrimitive(command)))
        is QJson.QJsonPrimitive.QBoolean -> JsonPrimitive(value)
        is QJson.QJsonPrimitive.QDouble -> JsonPrimitive(value)
        is QJson.QJsonPrimitive.QLong -> JsonPrimitive(value)
        is QJson.QJsonPrimitive.QString -> JsonPrimitive(value)
        QJson.QJsonPrimitive.QNull -> JsonNull
    }
}
