/*
 * Groups stat events into lists keyed by reason string; the named custom serializer handles its
 * conversion instead of the generated one.
 */
package com.moengage.inapp.internal.model.stats

import com.moengage.inapp.internal.serializers.CampaignStatsSerializer
import kotlinx.serialization.Serializable

@Serializable(with = CampaignStatsSerializer::class)
internal data class CampaignStats(
    val reasons: MutableMap<String, MutableList<InAppStatEvent>> = mutableMapOf()
)
