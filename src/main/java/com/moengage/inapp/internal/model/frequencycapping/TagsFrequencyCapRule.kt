/*
 * Caps shows at max per period of unit, counted for the listed tags.
 */
package com.moengage.inapp.internal.model.frequencycapping

import kotlinx.serialization.Serializable

@Serializable
internal data class TagsFrequencyCapRule(
    override val max: Int,
    override val unit: TimeUnit,
    override val period: Int,
    val tags: List<String>
) : BaseFrequencyCapRule()
