/*
 * Holds one device attribute reading and maps its name, value, optional type and tracked time to
 * the JSON keys name, value, type and gmt_ts.
 */
package com.moengage.core.internal.model.data

import com.moengage.core.internal.model.DataTypes
import com.moengage.core.internal.serializers.AnySerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * attributeValue is declared as Any, so it is encoded and decoded through AnySerializer rather
 * than a generated serializer.
 */
@Serializable
internal data class DeviceAttributeDataPoint(
    @SerialName("name")
    val attributeName: String,

    @SerialName("value")
    @Serializable(with = AnySerializer::class)
    val attributeValue: Any,

    @SerialName("type")
    val attributeType: DeviceAttributeType? = null,

    // Not serialized; restored as STRING when decoded.
    @Transient
    val attributeDataType: DataTypes = DataTypes.STRING,

    @SerialName("gmt_ts")
    val trackedTime: Long,
)
