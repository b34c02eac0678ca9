package com.moengage.core.internal.utils

import android.os.Build

/**
 * The device's Android API level.
 */
fun getDeviceOsApiLevel(): Int = Build.VERSION.SDK_INT

/** The device's maker. */
fun deviceManufacturer(): String = Build.MANUFACTURER

/** The device's model. */
fun getDeviceModel(): String = Build.MODEL
