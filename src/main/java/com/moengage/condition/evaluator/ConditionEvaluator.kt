/*
 * Decides whether tracked event attributes satisfy a campaign's JSON filter condition. evaluate
 * walks the "filters" array: a plain attribute filter is decoded and passed to
 * FilterConditionEvaluator, and a nested filter (one with its own filter_operator) goes to
 * evaluateFilters. The results are combined with the outer OR/AND operator. evaluateFilters either
 * runs evaluate again on the same attributes, or, when the filter has a data_type, picks the
 * entries stored under the filter's name and runs evaluate on each one. It succeeds on the first
 * match.
 */
package com.moengage.condition.evaluator

import com.moengage.condition.evaluator.internal.FilterConditionEvaluator
import com.moengage.condition.evaluator.internal.decodeJsonElement
import com.moengage.condition.evaluator.internal.model.AttributeFilter
import com.moengage.condition.evaluator.internal.model.SupportedFilterOperator
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class ConditionEvaluator {

    private val tag: String = "ConditionEvaluator_ConditionEvaluator"

    /**
     * Evaluates CampaignFilterCondition based on trackedEventAttributes.
     * Returns true if the conditions are satisfied, false otherwise.
     */
    internal fun evaluate(
        campaignFilterCondition: JsonObject, trackedEventAttributes: JsonObject
    ): Boolean {

        ConditionLogger.log(message = {
            "$tag evaluate(): campaignFilterCondition = $campaignFilterCondition, trackedEventAttributes = $trackedEventAttributes"
        })

        try {
            // A condition with no "filters" key passes. A "filters" value that is not an array
            // throws and is caught below, which gives false.
            val filtersArray = campaignFilterCondition["filters"]?.let { it.jsonArray }
                ?: return true.also {
                    ConditionLogger.log {
                        "$tag evaluate(): no campaign filter available"
                    }
                }

            // Holds only the latest filter's result. Earlier results matter only through the early
            // returns below.
            var isFilterSatisfied = false

            filtersArray.forEach { filter ->
                val filterObject = filter.jsonObject

                isFilterSatisfied = if (filterObject.containsKey("filter_operator")) {
                    evaluateFilters(filterObject, trackedEventAttributes)
                } else {
                    val filterType = decodeJsonElement(
                        AttributeFilter.serializer(), filterObject
                    )
                    FilterConditionEvaluator(filterType).evaluate(trackedEventAttributes)
                }


                // The operator is read from the outer condition on every pass. Example: with OR
                // and results [false, true], the second filter returns true at once; with AND and
                // [true, false], the second returns false. With any other operator, or none, there
                // is no early return, so only the last filter's result counts.
                campaignFilterCondition["filter_operator"]?.let { it.jsonPrimitive }?.content.also {
                    if (it == SupportedFilterOperator.OR.value && isFilterSatisfied) {
                        ConditionLogger.log {
                            "$tag evaluate(): success for OR condition"
                        }
                        return true
                    } else if (it == SupportedFilterOperator.AND.value && !isFilterSatisfied) {
                        ConditionLogger.log {
                            "$tag evaluate(): Failure for AND condition"
                        }
                        return false
                    }
                }
            }

            // An empty array passes. Otherwise the last result decides: for OR, reaching here
            // means every filter failed, and for AND it means every filter passed.
            return (filtersArray.isEmpty() || isFilterSatisfied).also {
                ConditionLogger.log {
                    "$tag evaluate(): evaluation success? $it"
                }
            }
        } catch (e: Throwable) {
            // Malformed input lands here and counts as not satisfied. Examples are a filter that
            // is not an object, a failed AttributeFilter decode, or a non-array value in
            // evaluateFilters.
            ConditionLogger.log(LogLevel.ERROR, e) {
                "$tag evaluate(): "
            }
            return false
        }
    }

    /**
     * Evaluates the filter against the attributes found under the filter's name in trackedEventAttribute.
     * If the data type is object, the attribute object is evaluated as a single entry.
     */
    private fun evaluateFilters(
        campaignFilter: JsonObject,
        trackedEventAttribute: JsonObject
    ): Boolean {
        ConditionLogger.log {
            "$tag evaluateFilters(): campaignFilter = $campaignFilter, trackedEventAttribute = $trackedEventAttribute"
        }

        // Without a data_type, the nested filter is checked against the same attributes by calling
        // evaluate again.
        if (campaignFilter.containsKey("data_type")) {
            val dataType = campaignFilter["data_type"]?.let { it.jsonPrimitive }?.content
            val filterName = campaignFilter["name"]?.let { it.jsonPrimitive }?.content
            var attributeSet = JsonArray(emptyList())
            if (filterName != null && trackedEventAttribute.containsKey(filterName)) {
                // For "object", the single object under the name becomes a one-element list. For
                // other types, an array of objects is expected under that name.
                if (dataType == "object") {
                    val customAttributes = trackedEventAttribute[filterName]?.let { it.jsonObject }
                    if (customAttributes != null) {
                        attributeSet = JsonArray(attributeSet + customAttributes)
                    }
                } else {
                    trackedEventAttribute[filterName]?.let {
                        attributeSet = it.jsonArray
                    }
                }
            }

            // Each entry must be an object. The whole campaignFilter is passed as the condition,
            // so its own filters and filter_operator apply to each entry. Example: with two
            // entries where only the second matches, the method returns true on the second pass. A
            // missing name or absent attribute leaves the list empty, which gives false.
            JsonArray(attributeSet.toList()).forEach {
                val evaluationResult = evaluate(campaignFilter, it.jsonObject)

                if (evaluationResult) {
                    ConditionLogger.log {
                        "$tag evaluateFilters(): success"
                    }
                    return true
                }
            }

            ConditionLogger.log {
                "$tag evaluateFilters(): failed, no matching attribute"
            }
            return false
        }

        return evaluate(campaignFilter, trackedEventAttribute)
    }
}
