/*
 * Checks a date filter against one tracked value. The tracked string is always wrapped as an
 * ABSOLUTE date. The filter's value, and value1 for BETWEEN, are converted to absolute dates using
 * the filter's valueType. The operator then picks a point comparison, a fixed range, or a window
 * ending or starting at the current local time.
 */
package com.moengage.condition.evaluator.internal.evaluators

import com.moengage.condition.evaluator.ConditionLogger
import com.moengage.condition.evaluator.internal.model.AttributeFilter
import com.moengage.condition.evaluator.internal.model.DateValueType
import com.moengage.condition.evaluator.internal.model.SupportedOperator

import compare.DateComparator

import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonPrimitive

internal class DateEvaluator : Evaluator {

    private val logTag = "ConditionEvaluator_DateEvaluator"

    override fun evaluate(campaignAttributeFilter: AttributeFilter, trackedEventAttributes: JsonElement): Boolean {
        ConditionLogger.v { "$logTag evaluate(): $trackedEventAttributes" }

        if (campaignAttributeFilter.valueType == null) {
            ConditionLogger.v { "$logTag evaluate(): valueType can't be null for date type" }
            // valueType is required even for EXISTS and TODAY, so a filter without it fails before
            // the operator is read.
            return false
        }

        // The tracked side ignores valueType; only the filter side is interpreted through it.
        val trackedDate = DateComparator(trackedEventAttributes.jsonPrimitive.content, DateValueType.ABSOLUTE)

        // filter value can be null for today and exists
        if (campaignAttributeFilter.value == null) {
            return when (campaignAttributeFilter.operator) {
                SupportedOperator.EXISTS -> true
                SupportedOperator.TODAY -> {
                    // "Today" is judged against the current time in the device's default time
                    // zone.
                    trackedDate.isOn(Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()))
                }
                else -> {
                    false
                }
            }
        }

        val filterValue = DateComparator(
            campaignAttributeFilter.value.jsonPrimitive.content,
            campaignAttributeFilter.valueType
        ).toAbsoluteDate()

        return when (campaignAttributeFilter.operator) {
            SupportedOperator.ON -> {
                return trackedDate.isOn(filterValue)
            }
            SupportedOperator.BEFORE -> {
                trackedDate.isBefore(filterValue)
            }
            SupportedOperator.AFTER -> {
                trackedDate.isAfter(filterValue)
            }
            SupportedOperator.BETWEEN -> {
                // BETWEEN needs value1 as its second bound; without it the filter fails.
                if (campaignAttributeFilter.value1 == null) {
                    ConditionLogger.v { "$logTag evaluate(): value1 can't be null for between operator" }
                    return false
                }
                val filterValue1 = DateComparator(
                    campaignAttributeFilter.value1.jsonPrimitive.content,
                    campaignAttributeFilter.valueType
                ).toAbsoluteDate()

                trackedDate.isBetween(filterValue, filterValue1)
            }
            SupportedOperator.IN_THE_LAST -> {
                // For IN_THE_LAST the filter date is the first bound and now the second.
                trackedDate.isBetween(
                    filterValue,
                    Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
                )
            }
            SupportedOperator.IN_THE_NEXT -> {
                // IN_THE_NEXT reverses the order: now comes first and the filter date second.
                trackedDate.isBetween(
                    Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()),
                    filterValue
                )
            }
            else -> {
                ConditionLogger.v { "$logTag evaluate(): operator not supported" }
                false
            }
        }
    }
}
