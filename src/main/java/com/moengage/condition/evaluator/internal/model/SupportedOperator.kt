/*
 * Enumerates the comparisons a condition filter may apply, from equality and string matching to
 * date windows, with the KSerializer built by a provider object rather than derived from the
 * constants.
 */
package com.moengage.condition.evaluator.internal.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Filter operators; the JSON names are those of SupportedOperatorSerializerProvider, in this order.
 */
@Serializable(with = SupportedOperatorSerializer::class)
internal enum class SupportedOperator {
    EQUAL_TO, LESS_THAN, GREATER_THAN, BETWEEN, IN, EXISTS, CONTAINS, CONTAINS_IN_THE_FOLLOWING,
    STARTS_WITH, STARTS_WITH_IN_THE_FOLLOWING, ENDS_WITH, ENDS_WITH_IN_THE_FOLLOWING, IN_THE_LAST,
    IN_THE_NEXT, AFTER, BEFORE, ON, TODAY, EMPTY
}

internal object SupportedOperatorSerializer :
    KSerializer<SupportedOperator> by SupportedOperatorSerializerProvider.instance()
