package com.moengage.core.internal.serializers

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/** A JSON number for [this] value. */
fun Int.toJsonElement(): JsonElement = JsonPrimitive(this)
