package com.moengage.core.internal.model.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * One stored report batch: the tracked data points with the batch's meta, identifiers and device.
 */
@Serializable
internal data class ReportPayload(
    val viewsCount: Int,
    val viewsInfo: List<ViewInfo>,
    val meta: ReportSyncMeta? = null,
    val identifiers: BatchIdentifiers? = null,
    val device: JsonObject? = null,
)

/** A report batch as the core keeps it: its row id (-1 before it is stored) and retry state. */
internal data class BatchData(
    val id: Long,
    val payload: ReportPayload,
    val retryCount: Int = 0,
    val retryReason: String? = null,
)

/** One tracked event in a report batch: its name, attributes and time (epoch millis). */
@Serializable
internal data class ViewInfo(val name: String, val attributes: JsonObject, val time: Long)

/** The user's identifiers a report batch is sent for. */
@Serializable
internal data class BatchIdentifiers(
    val moeUserId: String? = null,
    val userIdentities: Map<String, String>? = null,
    val previousIdentities: Map<String, String>? = null,
    val segmentAnonymousId: String? = null,
    val mParticleAnonymousId: String? = null,
)

/** A traffic source (campaign) a session came from, as a batch carries it. */
@Serializable
internal data class BatchSource(
    val source: String? = null,
    val medium: String? = null,
    val campaignName: String? = null,
    val campaignId: String? = null,
)

/** The device's data in a batch: its custom device attributes. */
@Serializable
internal data class Device(
    @SerialName(ATTR_CUSTOM_DEVICE_ATTRIBUTE) val customAttributes: List<DeviceAttributeDataPoint> = emptyList(),
)
