/*
 * Makes CampaignStats read and write as a plain JSON object that maps each reason to its list of
 * stat events, with no wrapper object around it.
 */
package com.moengage.inapp.internal.serializers

import com.moengage.inapp.internal.model.stats.CampaignStats
import com.moengage.inapp.internal.model.stats.InAppStatEvent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Encodes [CampaignStats] as its reason map alone: `{"<reason>": [{"t": ..., "cids": [...]}]}`. */
internal object CampaignStatsSerializer : KSerializer<CampaignStats> {
    private val reasonsSerializer = MapSerializer(String.serializer(), ListSerializer(InAppStatEvent.serializer()))

    /**
     * The map's own descriptor, so formats treat CampaignStats exactly as that map.
     */
    override val descriptor: SerialDescriptor = reasonsSerializer.descriptor

    override fun serialize(encoder: Encoder, value: CampaignStats) =
        encoder.encodeSerializableValue(reasonsSerializer, value.reasons)

    /**
     * The decoded map and each of its lists are copied into a mutable map of mutable lists for
     * CampaignStats. An empty object gives stats with no reasons.
     */
    override fun deserialize(decoder: Decoder): CampaignStats =
        CampaignStats(decoder.decodeSerializableValue(reasonsSerializer).mapValuesTo(mutableMapOf()) { it.value.toMutableList() })
}
