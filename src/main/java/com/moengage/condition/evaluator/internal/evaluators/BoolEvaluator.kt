/*
 * Checks a boolean filter against one tracked value: EXISTS passes, EQUAL_TO compares the two
 * booleans through BooleanMatcher, and every other operator fails.
 */
package com.moengage.condition.evaluator.internal.evaluators

import com.moengage.condition.evaluator.ConditionLogger
import com.moengage.condition.evaluator.internal.model.AttributeFilter
import com.moengage.condition.evaluator.internal.model.SupportedOperator

import util.compare.BooleanMatcher

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive

internal class BoolEvaluator : Evaluator {

    private val logTag = "ConditionEvaluator_BoolEvaluator"

    override fun evaluate(campaignAttributeFilter: AttributeFilter, trackedEventAttributes: JsonElement): Boolean {
        ConditionLogger.v { "$logTag evaluate(): $trackedEventAttributes" }

        // when the value is null, the only operator that's supported is exists
        if (campaignAttributeFilter.value == null) {
            ConditionLogger.v { "$logTag evaluate(): filter value is null" }
            // This check runs before the operator is read, so a null filter value never reaches
            // the boolean parsing below.
            return campaignAttributeFilter.operator == SupportedOperator.EXISTS
        }

        return when (campaignAttributeFilter.operator) {
            // The caller has already found the attribute, so EXISTS needs no look at its content.
            SupportedOperator.EXISTS -> true
            SupportedOperator.EQUAL_TO -> {
                // Reading the tracked value or the filter value as a boolean throws when either
                // element is not a JSON primitive holding a boolean; nothing here catches that.
                BooleanMatcher(trackedEventAttributes.jsonPrimitive.boolean)
                    .matches(campaignAttributeFilter.value.jsonPrimitive.boolean)
            }
            else -> {
                ConditionLogger.v { "$logTag evaluate(): operator not supported" }
                false
            }
        }
    }
}
