package com.moengage.core.internal.serializers

import com.moengage.core.internal.utils.convertToJsonElement
import com.moengage.core.internal.utils.toPrimitive
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement

/** A value of any JSON type: written as its JSON element, read back as a primitive, map or list. */
internal object AnySerializer : KSerializer<Any> {

    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    override fun serialize(encoder: Encoder, value: Any) =
        encoder.encodeSerializableValue(JsonElement.serializer(), convertToJsonElement(value))

    override fun deserialize(decoder: Decoder): Any =
        decoder.decodeSerializableValue(JsonElement.serializer()).toPrimitive() ?: "null"
}
