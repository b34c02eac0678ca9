/*
 * Decides whether one campaign attribute filter matches the attributes of a tracked event.
 * evaluate looks up the filter's attribute name in the event's JSON object and picks a
 * type-specific Evaluator from the filter's data type. It then applies the filter's negate flag to
 * that evaluator's verdict. A missing attribute object or a missing attribute returns early,
 * before any evaluator runs.
 */
package com.moengage.condition.evaluator.internal

import com.moengage.condition.evaluator.ConditionLogger
import com.moengage.condition.evaluator.internal.evaluators.BoolEvaluator
import com.moengage.condition.evaluator.internal.evaluators.DateEvaluator
import com.moengage.condition.evaluator.internal.evaluators.DoubleArrayEvaluator
import com.moengage.condition.evaluator.internal.evaluators.DoubleEvaluator
import com.moengage.condition.evaluator.internal.evaluators.Evaluator
import com.moengage.condition.evaluator.internal.evaluators.StringArrayEvaluator
import com.moengage.condition.evaluator.internal.evaluators.StringEvaluator
import com.moengage.condition.evaluator.internal.model.AttributeFilter
import com.moengage.condition.evaluator.internal.model.SupportedDataType
import com.moengage.condition.evaluator.internal.model.SupportedOperator

import kotlinx.serialization.json.JsonObject

internal class FilterConditionEvaluator(
    private val campaignAttributeFilter: AttributeFilter
) {

    private val logTag = "ConditionEvaluator_FilterConditionEvaluator"

    fun evaluate(trackedEventAttributes: JsonObject?): Boolean {
        ConditionLogger.v { "$logTag evaluate(): $trackedEventAttributes" }

        if (trackedEventAttributes == null) {
            ConditionLogger.v { "$logTag evaluate(): tracked attribute filter null with negate ${campaignAttributeFilter.negate}" }
            // With no attributes at all, the result is just the negate flag, so only negated
            // filters pass.
            return campaignAttributeFilter.negate
        }

        val trackedValue = trackedEventAttributes[campaignAttributeFilter.name]
        if (trackedValue == null) {
            ConditionLogger.v { "$logTag evaluate(): no value exist for ${campaignAttributeFilter.name}" }
            // An absent attribute passes only a negated EXISTS filter, meaning "does not exist";
            // this return skips the negation applied at the end.
            return campaignAttributeFilter.operator == SupportedOperator.EXISTS && campaignAttributeFilter.negate
        }

        // A null dataType leaves this false, so the filter fails, or passes if negated.
        var isFilterSatisfied = false
        campaignAttributeFilter.dataType?.let { dataType ->
            isFilterSatisfied = getEvaluator(dataType).evaluate(campaignAttributeFilter, trackedValue)
        }

        ConditionLogger.v { "$logTag evaluate(): isFilterSatisfied = $isFilterSatisfied, negate = ${campaignAttributeFilter.negate}" }
        // Negation flips the evaluator's verdict: for example, a match with negate set gives
        // false.
        return if (campaignAttributeFilter.negate) !isFilterSatisfied else isFilterSatisfied
    }

    /**
     * A fresh evaluator is built on every call; the exhaustive when needs a branch for every
     * SupportedDataType entry.
     */
    fun getEvaluator(type: SupportedDataType): Evaluator {
        return when (type) {
            SupportedDataType.STRING -> StringEvaluator()
            SupportedDataType.DOUBLE -> DoubleEvaluator()
            SupportedDataType.BOOL -> BoolEvaluator()
            SupportedDataType.ARRAY_STRING -> StringArrayEvaluator()
            SupportedDataType.ARRAY_DOUBLE -> DoubleArrayEvaluator()
            SupportedDataType.DATE -> DateEvaluator()
        }
    }
}
