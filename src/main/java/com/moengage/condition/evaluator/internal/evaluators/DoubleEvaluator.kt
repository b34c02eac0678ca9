/*
 * Checks a numeric filter against one tracked number. The tracked value is wrapped in a
 * DoubleComparator, and the operator picks an equality, ordering or range check against the
 * filter's value, or, for IN, membership in a filter array.
 */
package com.moengage.condition.evaluator.internal.evaluators

import com.moengage.condition.evaluator.ConditionLogger
import com.moengage.condition.evaluator.internal.model.AttributeFilter
import com.moengage.condition.evaluator.internal.model.SupportedOperator

import util.compare.DoubleComparator

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

internal class DoubleEvaluator : Evaluator {

    private val logTag = "ConditionEvaluator_DoubleEvaluator"

    override fun evaluate(campaignAttributeFilter: AttributeFilter, trackedEventAttributes: JsonElement): Boolean {
        ConditionLogger.v { "$logTag evaluate(): $trackedEventAttributes" }

        // when the value is null, the only operator that's supported is exists
        if (campaignAttributeFilter.value == null) {
            ConditionLogger.v { "$logTag evaluate(): filter value is null" }
            return campaignAttributeFilter.operator == SupportedOperator.EXISTS
        }

        // The tracked value is parsed before the operator is read, so a non-numeric tracked value
        // throws even for EXISTS.
        val trackedComparator = DoubleComparator(trackedEventAttributes.jsonPrimitive.double)

        return when (campaignAttributeFilter.operator) {
            SupportedOperator.EQUAL_TO -> {
                trackedComparator.isEqualTo(campaignAttributeFilter.value.jsonPrimitive.double)
            }
            SupportedOperator.LESS_THAN -> {
                trackedComparator.isLessThan(campaignAttributeFilter.value.jsonPrimitive.double)
            }
            SupportedOperator.GREATER_THAN -> {
                trackedComparator.isGreaterThan(campaignAttributeFilter.value.jsonPrimitive.double)
            }
            SupportedOperator.BETWEEN -> {
                // BETWEEN takes value as the first bound and value1 as the second; without value1
                // the filter fails.
                if (campaignAttributeFilter.value1 == null) {
                    ConditionLogger.v { "$logTag evaluate(): value1 can't be null for between operator" }
                    return false
                }

                trackedComparator.isInRange(
                    campaignAttributeFilter.value.jsonPrimitive.double,
                    campaignAttributeFilter.value1.jsonPrimitive.double
                )
            }
            SupportedOperator.IN -> {
                // IN reads the filter value as a JSON array and uses exact equality on doubles.
                // For example, a filter of [1, 2.5] matches a tracked 2.5 but not 2.50001.
                campaignAttributeFilter.value.jsonArray.any {
                    it.jsonPrimitive.double == trackedComparator.value
                }
            }
            // EXISTS is reached only when the filter value is non-null and the tracked value
            // parsed as a number.
            SupportedOperator.EXISTS -> true
            else -> {
                ConditionLogger.v { "$logTag evaluate(): operator not supported" }
                false
            }
        }
    }
}
