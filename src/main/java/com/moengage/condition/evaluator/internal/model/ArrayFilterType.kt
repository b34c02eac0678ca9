package com.moengage.condition.evaluator.internal.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Whether any or all elements of a tracked array must match.
 */
@Serializable(with = ArrayFilterTypeSerializer::class)
internal enum class ArrayFilterType {
    ANY_OF, ALL_OF
}

internal object ArrayFilterTypeSerializer :
    KSerializer<ArrayFilterType> by ArrayFilterTypeSerializerProvider.instance()
