package deviceinfo

import android.content.Context

/** Device and app facts the login sends to its backend. */
interface DeviceInfoProvider {
    fun getAppVersion(context: Context): String
    fun getDeviceCode(context: Context): String
    fun getDeviceId(context: Context): String
    fun getDeviceName(): String
    fun getDeviceOsName(): String
    fun getDeviceOsVersion(): String
}
