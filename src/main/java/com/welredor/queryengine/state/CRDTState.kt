/*
 * Holds a query's folded value as an ExtendedAlgebra of Num and reads and writes it as JSON, both
 * for storage and for exchange between devices. combine passes each side to the Combination as a
 * one-element list and keeps the first result.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonPrimitive

/** The folded value of one query, mergeable across devices by a [Combination]. */
@Serializable(CRDTStateSerializer::class)
data class CRDTState(val state: ExtendedAlgebra<Num>) {

    fun combine(c: Combination, op: PrimitiveOperation, other: CRDTState) =
        CRDTState(c.operation(op, listOf(state), listOf(other.state)).first())

    companion object {
        // Null stands for no value; calculateDelta uses it as the empty last-sent side and to drop
        // empty deltas.
        val Null = CRDTState(ExtendedAlgebra.Null)
    }
}

/** Writes a state as a number, `null`, or `{"error": message}`. */
object CRDTStateSerializer : KSerializer<CRDTState> {
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    /**
     * A JSON object must carry "error". Anything that is neither null nor an object is read as a
     * double, and a non-numeric string throws.
     */
    override fun deserialize(decoder: Decoder): CRDTState = when (val e = (decoder as JsonDecoder).decodeJsonElement()) {
        is JsonNull -> CRDTState.Null
        is JsonObject -> CRDTState(ExtendedAlgebra.Error(e.getValue("error").jsonPrimitive.content))
        else -> CRDTState(ExtendedAlgebra.Value(Num(e.jsonPrimitive.double)))
    }

    override fun serialize(encoder: Encoder, value: CRDTState) = (encoder as JsonEncoder).encodeJsonElement(
        when (val s = value.state) {
            is ExtendedAlgebra.Null -> JsonNull
            is ExtendedAlgebra.Error -> JsonObject(mapOf("error" to JsonPrimitive(s.error)))
            is ExtendedAlgebra.Value -> JsonPrimitive(s.v.value)
        },
    )
}
