package com.moengage.core.internal.model.database.entity

/** A report batch row: the batch payload as JSON text and its retry state. */
internal class BatchEntity(val id: Long, val payload: String, val retryCount: Int, val retryReason: String?)

/** A stored device attribute: value and data type as text, and whether it is synced. */
internal class DeviceAttributeEntity(
    val attributeName: String,
    val attributeValue: String,
    val attributeDataType: String,
    val trackedTime: Long,
    val syncStatus: Int,
)
