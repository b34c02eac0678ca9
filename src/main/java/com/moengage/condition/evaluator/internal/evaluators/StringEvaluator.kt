/*
 * Checks a single tracked string attribute against one campaign filter. evaluate applies the same
 * null guard as the array evaluator, wraps the tracked text in one StringMatcher and dispatches on
 * the operator. Plain operators compare against the filter's single value. IN and the
 * InTheFollowing operators read the filter value as a JSON array and pass when any entry matches.
 * Every filter string goes through toLowerCaseUnlessRaw with the filter's caseSensitive flag
 * before it is compared.
 */
package com.moengage.condition.evaluator.internal.evaluators

import com.moengage.condition.evaluator.ConditionLogger
import com.moengage.condition.evaluator.internal.model.AttributeFilter
import com.moengage.condition.evaluator.internal.model.SupportedOperator
import com.moengage.condition.evaluator.internal.toLowerCaseUnlessRaw
import util.compare.StringMatcher
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

internal class StringEvaluator : Evaluator {

    private val tag = "ConditionEvaluator_StringEvaluator"

    override fun evaluate(
        campaignAttributeFilter: AttributeFilter,
        trackedEventAttributes: JsonElement
    ): Boolean {
        ConditionLogger.log { "$tag evaluate(): $trackedEventAttributes" }
        // With value or caseSensitive missing, only EXISTS is true; EMPTY also returns false here,
        // even though it never reads the value.
        if (campaignAttributeFilter.caseSensitive == null || campaignAttributeFilter.value == null) {
            ConditionLogger.log { "$tag evaluate(): caseSensitive or value is null" }
            return campaignAttributeFilter.operator == SupportedOperator.EXISTS
        }

        // jsonPrimitive throws IllegalArgumentException when the tracked attribute is an array or
        // object, so such input is not reported as false.
        val trackedValue = StringMatcher(
            data = trackedEventAttributes.jsonPrimitive.content,
            caseSensitive = campaignAttributeFilter.caseSensitive
        )

        return when (campaignAttributeFilter.operator) {
            SupportedOperator.EQUAL_TO -> trackedValue.matches(
                campaignAttributeFilter.value.jsonPrimitive.content.toLowerCaseUnlessRaw(
                    campaignAttributeFilter.caseSensitive
                )
            )

            SupportedOperator.CONTAINS -> trackedValue.contains(
                campaignAttributeFilter.value.jsonPrimitive.content.toLowerCaseUnlessRaw(
                    campaignAttributeFilter.caseSensitive
                )
            )

            SupportedOperator.CONTAINS_IN_THE_FOLLOWING -> {
                // any() stops at the first entry whose contains check passes, and an empty filter
                // array yields false, as for the other list operators below.
                campaignAttributeFilter.value.jsonArray.any {
                    trackedValue.contains(
                        it.jsonPrimitive.content.toLowerCaseUnlessRaw(
                            campaignAttributeFilter.caseSensitive
                        )
                    )
                }
            }

            SupportedOperator.STARTS_WITH -> trackedValue.startsWith(
                campaignAttributeFilter.value.jsonPrimitive.content.toLowerCaseUnlessRaw(
                    campaignAttributeFilter.caseSensitive
                )
            )

            SupportedOperator.ENDS_WITH -> trackedValue.endsWith(
                campaignAttributeFilter.value.jsonPrimitive.content.toLowerCaseUnlessRaw(
                    campaignAttributeFilter.caseSensitive
                )
            )

            SupportedOperator.STARTS_WITH_IN_THE_FOLLOWING ->
                campaignAttributeFilter.value.jsonArray.any {
                    trackedValue.startsWith(
                        it.jsonPrimitive.content.toLowerCaseUnlessRaw(
                            campaignAttributeFilter.caseSensitive
                        )
                    )
                }

            SupportedOperator.ENDS_WITH_IN_THE_FOLLOWING ->
                campaignAttributeFilter.value.jsonArray.any {
                    trackedValue.endsWith(
                        it.jsonPrimitive.content.toLowerCaseUnlessRaw(
                            campaignAttributeFilter.caseSensitive
                        )
                    )
                }

            // isBlank is true for an empty string and for whitespace only, such as "  "; the
            // filter value is not consulted.
            SupportedOperator.EMPTY -> trackedValue.getData().isBlank()

            // Unlike EQUAL_TO, the value here is a JSON array, and the tracked string has to match
            // just one of its entries.
            SupportedOperator.IN -> campaignAttributeFilter.value.jsonArray.any {
                trackedValue.matches(
                    it.jsonPrimitive.content.toLowerCaseUnlessRaw(
                        campaignAttributeFilter.caseSensitive
                    )
                )
            }

            SupportedOperator.EXISTS -> true

            else -> {
                // Any operator not listed above is logged and returns false.
                ConditionLogger.log { "$tag evaluate(): operator not supported" }
                false
            }
        }
    }
}
