/*
 * Supplies the kotlinx.serialization enum serializer for SupportedDataType, so the six JSON names
 * from string through array_double decode to enum entries. The provider extends Lambda with arity
 * 0 and implements () -> KSerializer, so instance can be passed wherever a serializer factory
 * function is expected.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.moengage.condition.evaluator.internal.model

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

internal class SupportedDataTypeSerializerProvider : Lambda<KSerializer<SupportedDataType>>(0), () -> KSerializer<SupportedDataType> {

    // Enum serializer using the serial name of each entry
    override fun invoke(): KSerializer<SupportedDataType> {
        // The nulls mean that no entry carries extra serial annotations, and the final null gives
        // the enum itself none.
        return createAnnotatedEnumSerializer(
            "com.moengage.condition.evaluator.internal.model.SupportedDataType",
            SupportedDataType.values(),
            arrayOf(
                "string", "double", "bool", "datetime", "array_string", "array_double"
            ),
            arrayOf(null, null, null, null, null, null),
            null
        )
    }

    companion object {
        val instance = SupportedDataTypeSerializerProvider()
    }
}
