/*
 * Builds a DeviceInfoData record from three strings: the Android release, the name of the current
 * screen orientation and the current timestamp from TimeUtils.
 */
package com.valtalia.enews.util

import analytics.event.DeviceInfoData
import android.content.Context
import android.content.res.Configuration
import android.os.Build

object DeviceInfo2 {
    @JvmStatic
    fun getDeviceInfo(context: Context): DeviceInfoData {
        val deviceOSVersion = "Android ${Build.VERSION.RELEASE}"
        
        // A missing resources or configuration object is treated as portrait.
        val orientation = context.resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
        val deviceOrientation = orientationName(orientation)
        val dateTime: String = TimeUtils.currentTimestamp()
        return DeviceInfoData(deviceOSVersion, deviceOrientation, dateTime)
    }

    /**
     * Only landscape has its own name; every other value, including undefined, yields "PORTRAIT".
     */
    fun orientationName(orientation: Int): String {
        return when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> "LANDSCAPE"
            else -> "PORTRAIT"
        }
    }
}
