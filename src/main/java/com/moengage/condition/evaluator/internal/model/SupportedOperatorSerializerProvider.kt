/*
 * Supplies the kotlinx.serialization enum serializer for SupportedOperator, turning the camelCase
 * operator names used in JSON, such as startsWith or inTheLast, into the enum entries that the
 * evaluators switch on. A shared instance is exposed through the companion object, and each invoke
 * builds a serializer afresh.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.moengage.condition.evaluator.internal.model

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

internal class SupportedOperatorSerializerProvider : Lambda<KSerializer<SupportedOperator>>(0), () -> KSerializer<SupportedOperator> {

    // Enum serializer using the serial name of each entry
    override fun invoke(): KSerializer<SupportedOperator> {
        // The nineteen names must line up one to one with values() and with the nineteen nulls.
        // The string at position i names values()[i], so adding an operator means extending all
        // three in step. An unknown name fails decoding.
        return createAnnotatedEnumSerializer(
            "com.moengage.condition.evaluator.internal.model.SupportedOperator",
            SupportedOperator.values(),
            arrayOf(
                "is", "lessThan", "greaterThan", "between", "in", "exists", "contains",
                "containsInTheFollowing", "startsWith", "startsWithInTheFollowing",
                "endsWith", "endsWithInTheFollowing", "inTheLast", "inTheNext", "after",
                "before", "on", "today", "empty"
            ),
            arrayOf(
                null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null
            ),
            null
        )
    }

    companion object {
        val instance = SupportedOperatorSerializerProvider()
    }
}
