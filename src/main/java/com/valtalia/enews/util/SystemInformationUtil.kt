/*
 * Collects the OS release, the current screen orientation and a timestamp from TimeUtil into one
 * DeviceInfoData value.
 */
package com.valtalia.enews.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build

import analytics.event.DeviceInfoData

object SystemInformationUtil {

    /**
     * [context] the used context
     * @return an Environment information object containing general information such as the screen orientation and the OS version used.
     */
    @JvmStatic
    fun getEnvironmentInformation(context: Context): DeviceInfoData {

        val androidOSVersion = "Android " + Build.VERSION.RELEASE

        // Missing resources or configuration count as portrait. Every orientation other than
        // landscape, including undefined, is reported as PORTRAIT.
        val orientation = context.resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
        val appOrientation = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            "LANDSCAPE"
        } else {
            "PORTRAIT"
        }

        val timestamp = TimeUtils.currentTimestamp()

        return DeviceInfoData(androidOSVersion, appOrientation, timestamp)
    }
}
