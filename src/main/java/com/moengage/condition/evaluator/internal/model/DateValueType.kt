package com.moengage.condition.evaluator.internal.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * How a date filter value is read: days before or after now, or an absolute date.
 */
@Serializable(with = DateValueTypeSerializer::class)
internal enum class DateValueType {
    RELATIVE_PAST, RELATIVE_FUTURE, ABSOLUTE
}

internal object DateValueTypeSerializer :
    KSerializer<DateValueType> by DateValueTypeSerializerProvider.instance()
