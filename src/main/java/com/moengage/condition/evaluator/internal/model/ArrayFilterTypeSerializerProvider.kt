/*
 * Supplies the kotlinx.serialization enum serializer for ArrayFilterType, mapping its entries to
 * the JSON names any_of and all_of. The suppressed visibility errors let this file call the
 * library's internal createAnnotatedEnumSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.moengage.condition.evaluator.internal.model

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

internal class ArrayFilterTypeSerializerProvider : Lambda<KSerializer<ArrayFilterType>>(0), () -> KSerializer<ArrayFilterType> {

    // Enum serializer using the serial name of each entry
    override fun invoke(): KSerializer<ArrayFilterType> {
        // Names pair with values() by position, so this list must keep the enum's length and
        // declaration order.
        return createAnnotatedEnumSerializer(
            "com.moengage.condition.evaluator.internal.model.ArrayFilterType",
            ArrayFilterType.values(),
            arrayOf("any_of", "all_of"),
            arrayOf(null, null),
            null
        )
    }

    companion object {
        val instance = ArrayFilterTypeSerializerProvider()
    }
}
