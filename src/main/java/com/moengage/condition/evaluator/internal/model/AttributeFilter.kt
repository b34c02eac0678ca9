/*
 * Holds one attribute condition read by kotlinx.serialization: the attribute name, operator and
 * negate flag, two comparison values kept as raw JSON, and optional case, date, data and array
 * typing hints.
 */
package com.moengage.condition.evaluator.internal.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The SerialName keys map snake_case JSON fields to these camelCase properties; value and value1
 * stay undecoded JsonElement.
 */
@Serializable
internal data class AttributeFilter(
    val name: String,
    val negate: Boolean,
    @SerialName("case_sensitive") val caseSensitive: Boolean?,
    val value: JsonElement?,
    val value1: JsonElement?,
    @SerialName("value_type") val valueType: DateValueType?,
    val operator: SupportedOperator,
    @SerialName("data_type") val dataType: SupportedDataType?,
    @SerialName("array_filter_type") val arrayFilterType: ArrayFilterType?
)
