/*
 * Implements DeviceInfoProvider by passing the version, device code, name and OS questions to an
 * AndroidBuild, which is DefaultAndroidBuild unless one is injected, and by reading the device id
 * from the platform's secure settings.
 */
package deviceinfo

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import build.AndroidBuild
import build.DefaultAndroidBuild

/** Reads the facts from the running build (AndroidBuild) and the secure settings. */
class DefaultDeviceInfoProvider(
    private val androidBuild: AndroidBuild = DefaultAndroidBuild(),
) : DeviceInfoProvider {
    override fun getAppVersion(context: Context): String = androidBuild.appVersion(context)

    override fun getDeviceCode(context: Context): String = androidBuild.deviceCode(context)

    /**
     * Settings.Secure.getString can return null; orEmpty turns that into an empty string so the
     * non-null return type holds.
     */
    @SuppressLint("HardwareIds")
    override fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    override fun getDeviceName(): String = androidBuild.deviceName()

    override fun getDeviceOsName(): String = androidBuild.osName()

    override fun getDeviceOsVersion(): String = androidBuild.osVersion()
}
