/*
 * Checks a numeric-array filter against a tracked JSON array of numbers. Each tracked element is
 * wrapped in a DoubleComparator and the list is handed to DoubleArrayComparator. The array filter
 * type says whether any element or all elements must satisfy the operator. IN is matched by hand
 * against a filter array, while the other comparisons delegate to DoubleArrayComparator.
 */
package com.moengage.condition.evaluator.internal.evaluators

import com.moengage.condition.evaluator.ConditionLogger
import com.moengage.condition.evaluator.internal.model.ArrayFilterType
import com.moengage.condition.evaluator.internal.model.AttributeFilter
import com.moengage.condition.evaluator.internal.model.SupportedOperator

import compare.DoubleArrayComparator
import util.compare.DoubleComparator

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

internal class DoubleArrayEvaluator : Evaluator {

    private val logTag = "ConditionEvaluator_DoubleArrayEvaluator"

    override fun evaluate(campaignAttributeFilter: AttributeFilter, trackedEventAttributes: JsonElement): Boolean {
        ConditionLogger.v { "$logTag evaluate(): $trackedEventAttributes" }

        // when the value is null, the only operator that's supported is exists
        if (campaignAttributeFilter.value == null) {
            ConditionLogger.v { "$logTag evaluate(): filter value or arrayFilterType is null" }
            return campaignAttributeFilter.operator == SupportedOperator.EXISTS
        }

        // The tracked element must be a JSON array whose items are numeric primitives; otherwise
        // reading it throws.
        val trackedValue = DoubleArrayComparator(
            trackedEventAttributes.jsonArray.map {
                DoubleComparator(it.jsonPrimitive.double)
            }
        )

        // An empty tracked array fails every operator, EXISTS included.
        if (trackedValue.value.isEmpty()) {
            ConditionLogger.v { "$logTag evaluate(): tracked value is empty" }
            return false
        }

        // Negated filters are forced to ANY_OF, and the caller inverts the result. For example,
        // "not EQUAL_TO 5" on [5, 6] evaluates ANY_OF to true and becomes false, so one matching
        // element is enough to fail.
        val arrayFilterType = if (campaignAttributeFilter.negate || campaignAttributeFilter.arrayFilterType == null) {
            ArrayFilterType.ANY_OF
        } else {
            campaignAttributeFilter.arrayFilterType
        }

        return when (campaignAttributeFilter.operator) {
            SupportedOperator.EQUAL_TO -> {
                trackedValue.isEqualTo(
                    campaignAttributeFilter.value.jsonPrimitive.double,
                    arrayFilterType
                )
            }
            SupportedOperator.LESS_THAN -> {
                trackedValue.isLessThan(
                    campaignAttributeFilter.value.jsonPrimitive.double,
                    arrayFilterType
                )
            }
            SupportedOperator.GREATER_THAN -> {
                trackedValue.isGreaterThan(
                    campaignAttributeFilter.value.jsonPrimitive.double,
                    arrayFilterType
                )
            }
            SupportedOperator.BETWEEN -> {
                if (campaignAttributeFilter.value1 == null) {
                    ConditionLogger.v { "$logTag evaluate(): value1 can't be null for between operator" }
                    return false
                }

                trackedValue.isInRange(
                    campaignAttributeFilter.value.jsonPrimitive.double,
                    campaignAttributeFilter.value1.jsonPrimitive.double,
                    arrayFilterType
                )
            }
            SupportedOperator.IN -> {
                // Unlike the other operators, IN reads the filter value as a JSON array of
                // numbers.
                val filterValue = campaignAttributeFilter.value.jsonArray.map { it.jsonPrimitive.double }
                trackedValue.value.forEach {
                    // Membership uses exact Double equality.
                    val contentValue = filterValue.contains(it.value)
                    if (contentValue) {
                        // Example: with filter [1, 2] and tracked [1, 3], ANY_OF returns true at
                        // 1, while ALL_OF returns false at 3.
                        if (arrayFilterType == ArrayFilterType.ANY_OF) {
                            return true
                        }
                        // If set contains does not match and arrayFilterType is all of then it is false overall
                    } else if (arrayFilterType == ArrayFilterType.ALL_OF) {
                        return false
                    }
                }
                // Reaching here means ALL_OF matched every element (true) or ANY_OF matched none
                // (false).
                arrayFilterType == ArrayFilterType.ALL_OF
            }
            // EXISTS is reached only with a non-null filter value and a non-empty tracked array.
            SupportedOperator.EXISTS -> true
            else -> {
                ConditionLogger.v { "$logTag evaluate(): operator not supported" }
                false
            }
        }
    }
}
