package com.moengage.condition.evaluator.internal.model

/**
 * The "filter_operator" joining a condition's filters.
 */
internal enum class SupportedFilterOperator(val value: String) {
    AND("and"), OR("or")
}
