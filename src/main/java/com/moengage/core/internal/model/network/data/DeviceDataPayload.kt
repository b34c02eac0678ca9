package com.moengage.core.internal.model.network.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** The device's details as the device add call posts them. */
@Serializable
internal data class DeviceDataPayload(
    @SerialName("os_version") val osVersion: String?,
    @SerialName("os_api_level") val osApiLevel: Int?,
    @SerialName("device_name") val deviceName: String?,
    @SerialName("model") val deviceModel: String?,
    @SerialName("product") val deviceProduct: String?,
    @SerialName("brand") val deviceBrand: String?,
    @SerialName("carrier") val deviceCarrier: String?,
    @SerialName("density_dpi") val screenDensity: Int?,
    @SerialName("width") val screenWidth: Int?,
    @SerialName("height") val screenHeight: Int?,
    val gaid: String?,
    @SerialName("is_limited_ad_tracking") val isAdTrackingEnabled: Int?,
    @SerialName("android_id") val androidId: String?,
    val meta: DeviceMeta,
    @SerialName("query_params") val queryParams: JsonObject,
)
