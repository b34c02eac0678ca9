/*
 * One stat entry pairing a timestamp string with its campaign ids, serialized under the short keys
 * t and cids; ids default to empty.
 */
package com.moengage.inapp.internal.model.stats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class InAppStatEvent(
    @SerialName("t")
    val timeStamp: String,
    @SerialName("cids")
    val campaignIds: List<String> = emptyList()
)
