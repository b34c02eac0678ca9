package com.moengage.condition.evaluator.internal.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Data types of a filter; the JSON names are those of SupportedDataTypeSerializerProvider.
 */
@Serializable(with = SupportedDataTypeSerializer::class)
internal enum class SupportedDataType {
    STRING, DOUBLE, BOOL, DATE, ARRAY_STRING, ARRAY_DOUBLE
}

internal object SupportedDataTypeSerializer :
    KSerializer<SupportedDataType> by SupportedDataTypeSerializerProvider.instance()
