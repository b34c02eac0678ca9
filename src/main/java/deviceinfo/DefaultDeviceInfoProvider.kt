package deviceinfo

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import sg.com.selsadex.platform.android.mysph.login.utils.getPackageInfoCompat

/** Reads the facts from the package manager, Build and the secure settings. */
class DefaultDeviceInfoProvider : DeviceInfoProvider {
    override fun getAppVersion(context: Context): String =
        context.packageManager.getPackageInfoCompat(context.packageName).versionName.orEmpty()

    override fun getDeviceCode(context: Context): String = Build.MODEL

    @SuppressLint("HardwareIds")
    override fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    override fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    override fun getDeviceOsName(): String = "Android"

    override fun getDeviceOsVersion(): String = Build.VERSION.RELEASE
}
