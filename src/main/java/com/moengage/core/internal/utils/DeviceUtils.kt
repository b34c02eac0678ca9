package com.moengage.core.internal.utils

import android.os.Build

/**
 * The device's Android API level.
 */
fun getDeviceOsApiLevel(): Int = Build.VERSION.SDK_INT
