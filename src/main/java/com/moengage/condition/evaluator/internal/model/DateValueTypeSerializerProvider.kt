/*
 * Supplies the kotlinx.serialization enum serializer for DateValueType, writing its three entries
 * as relative_past, relative_future and absolute. It is a zero-arity function object, and the
 * shared instance builds a new serializer on each call, with nothing cached.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.moengage.condition.evaluator.internal.model

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

internal class DateValueTypeSerializerProvider : Lambda<KSerializer<DateValueType>>(0), () -> KSerializer<DateValueType> {

    // Enum serializer using the serial name of each entry
    override fun invoke(): KSerializer<DateValueType> {
        // A JSON name outside these three fails decoding with a SerializationException instead of
        // mapping to any entry.
        return createAnnotatedEnumSerializer(
            "com.moengage.condition.evaluator.internal.model.DateValueType",
            DateValueType.values(),
            arrayOf("relative_past", "relative_future", "absolute"),
            arrayOf(null, null, null),
            null
        )
    }

    companion object {
        val instance = DateValueTypeSerializerProvider()
    }
}
