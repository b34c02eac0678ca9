package com.moengage.condition.evaluator.internal.evaluators

import com.moengage.condition.evaluator.internal.model.AttributeFilter
import kotlinx.serialization.json.JsonElement

/**
 * Evaluates one attribute filter against the tracked value of one data type.
 */
internal interface Evaluator {
    fun evaluate(campaignAttributeFilter: AttributeFilter, trackedEventAttributes: JsonElement): Boolean
}
