/*
 * Answers build questions from android.os.Build and the package manager. Each feature check
 * compares SDK_INT against a fixed API level.
 */
package build

import android.content.Context
import android.os.Build

/**
 * AndroidBuild of the running device.
 */
class DefaultAndroidBuild : AndroidBuild {
    override val isAtLeastPie: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /**
     * Decided by API level alone: any device on Android 11 or later reports true.
     */
    override fun isFoldable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    override fun supportsMediaStore(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * versionName can be null, which becomes an empty string.
     */
    override fun appVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    override fun deviceCode(context: Context): String = Build.MODEL

    /**
     * Manufacturer and model joined by one space.
     */
    override fun deviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    override fun osName(): String = "Android"

    override fun osVersion(): String = Build.VERSION.RELEASE
}
