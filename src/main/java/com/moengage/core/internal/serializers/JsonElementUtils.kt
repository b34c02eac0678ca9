package com.moengage.core.internal.serializers

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.json.JSONObject

/** A JSON number for [this] value. */
fun Int.toJsonElement(): JsonElement = JsonPrimitive(this)

/** [this] `org.json` object as a kotlinx JSON object. */
fun JSONObject.toJsonObject(): JsonObject = Json.parseToJsonElement(toString()).jsonObject
