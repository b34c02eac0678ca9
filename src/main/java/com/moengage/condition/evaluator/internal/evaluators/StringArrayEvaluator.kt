/*
 * Checks a tracked event attribute that holds a JSON array of strings against one campaign filter.
 * evaluate first handles filters missing a value or case flag. It then wraps each array element in
 * a StringMatcher, groups them in an ArrayMatcher and dispatches on the operator. Single-value
 * operators go to ArrayMatcher with an ANY_OF or ALL_OF mode, while IN is decided here by looking
 * up each tracked element in the filter's value list.
 */
package com.moengage.condition.evaluator.internal.evaluators

import com.moengage.condition.evaluator.ConditionLogger
import com.moengage.condition.evaluator.internal.model.ArrayFilterType
import com.moengage.condition.evaluator.internal.model.AttributeFilter
import com.moengage.condition.evaluator.internal.model.SupportedOperator
import com.moengage.condition.evaluator.internal.toLowerCaseUnlessRaw
import util.compare.ArrayMatcher
import util.compare.StringMatcher
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

internal class StringArrayEvaluator : Evaluator {

    private val tag = "ConditionEvaluator_StringArrayEvaluator"

    override fun evaluate(
        campaignAttributeFilter: AttributeFilter,
        trackedEventAttributes: JsonElement
    ): Boolean {
        ConditionLogger.log { "$tag evaluate(): $trackedEventAttributes" }
        // A filter without value or caseSensitive can still pass, but only for EXISTS; every other
        // operator returns false.
        if (campaignAttributeFilter.value == null || campaignAttributeFilter.caseSensitive == null) {
            ConditionLogger.log { "$tag evaluate(): filter value or caseSensitive or arrayFilterType is null" }
            return campaignAttributeFilter.operator == SupportedOperator.EXISTS
        }
        // Negated filters and filters without an array type match against any element
        val filterType =
            if (campaignAttributeFilter.negate) ArrayFilterType.ANY_OF else campaignAttributeFilter.arrayFilterType
                ?: ArrayFilterType.ANY_OF

        // jsonArray and jsonPrimitive throw IllegalArgumentException when the attribute is not an
        // array or holds nested arrays or objects, so such input does not come back as false.
        val trackedList = trackedEventAttributes.jsonArray.map {
            StringMatcher(it.jsonPrimitive.content, campaignAttributeFilter.caseSensitive)
        }
        val arrayMatcher = ArrayMatcher(trackedList)

        // This return comes before the operator switch, so an empty tracked array fails every
        // operator, EXISTS included.
        if (arrayMatcher.getData().isEmpty()) {
            ConditionLogger.log { "$tag evaluate(): tracked value is empty" }
            return false
        }

        // negate is read only to pick filterType; the result of this method is not inverted.
        return when (campaignAttributeFilter.operator) {
            SupportedOperator.EQUAL_TO ->
                arrayMatcher.matches(
                    filterValue = campaignAttributeFilter.value.jsonPrimitive.content.toLowerCaseUnlessRaw(
                        campaignAttributeFilter.caseSensitive
                    ),
                    filterArrayType = filterType
                )

            SupportedOperator.CONTAINS ->
                arrayMatcher.contains(
                    filterValue = campaignAttributeFilter.value.jsonPrimitive.content.toLowerCaseUnlessRaw(
                        campaignAttributeFilter.caseSensitive
                    ),
                    filterArrayType = filterType
                )

            SupportedOperator.STARTS_WITH ->
                arrayMatcher.startsWith(
                    filterValue = campaignAttributeFilter.value.jsonPrimitive.content.toLowerCaseUnlessRaw(
                        campaignAttributeFilter.caseSensitive
                    ),
                    filterArrayType = filterType
                )

            SupportedOperator.ENDS_WITH ->
                arrayMatcher.endsWith(
                    filterValue = campaignAttributeFilter.value.jsonPrimitive.content.toLowerCaseUnlessRaw(
                        campaignAttributeFilter.caseSensitive
                    ),
                    filterArrayType = filterType
                )

            SupportedOperator.IN -> {
                // For IN the filter value must be a JSON array, and each entry gets the same
                // toLowerCaseUnlessRaw step as the single-value operators.
                val filterList =
                    campaignAttributeFilter.value.jsonArray.map { it.jsonPrimitive.content.toLowerCaseUnlessRaw(campaignAttributeFilter.caseSensitive) }
                // The loop returns at the first deciding element: with filter list [a, b] and
                // tracked [a, c], ANY_OF returns true on a, while ALL_OF returns false on c.
                for (trackedValue in arrayMatcher.getData()) {
                    val matches = filterList.contains(trackedValue.getData())
                    if (matches && filterType == ArrayFilterType.ANY_OF) return true
                    else if (!matches && filterType == ArrayFilterType.ALL_OF) return false
                }
                // Getting here means no early return: under ALL_OF every element was in the list,
                // and under ANY_OF none was.
                if (filterType == ArrayFilterType.ALL_OF) true else false
            }

            SupportedOperator.EXISTS -> true

            else -> {
                // Any operator not handled above, such as EMPTY or the InTheFollowing variants,
                // ends here as false.
                ConditionLogger.log { "$tag evaluate(): operator not supported" }
                false
            }
        }
    }
}
