/*
 * Caps shows at max per period of unit, with no tag list, unlike TagsFrequencyCapRule.
 */
package com.moengage.inapp.internal.model.frequencycapping

import kotlinx.serialization.Serializable

@Serializable
internal data class TriggerFrequencyCapRule(
    override val max: Int,
    override val unit: TimeUnit,
    override val period: Int,
) : BaseFrequencyCapRule()
