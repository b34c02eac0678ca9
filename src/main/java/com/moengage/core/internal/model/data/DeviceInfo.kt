/*
 * Carries the device's OS, hardware, carrier, screen, advertising ID and Android ID details, and
 * the seven nullable fields default to null when not supplied.
 */
package com.moengage.core.internal.model.data

internal data class DeviceInfo(
    val osVersion: String,
    val osApiLevel: Int,
    val name: String,
    val model: String,
    val product: String,
    val manufacturer: String,
    val carrier: String? = null,
    val densityDpi: Int? = null,
    val width: Int? = null,
    val height: Int? = null,
    val gaid: String? = null,
    val isLimitedAdTracking: Int? = null,
    val androidId: String? = null,
)
