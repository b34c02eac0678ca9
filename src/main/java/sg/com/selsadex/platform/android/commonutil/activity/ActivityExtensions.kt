/*
 * Context and activity helpers. One builds a version label from the installed package info, one
 * sorts the device into foldable, tablet or phone, and one replaces an activity's back navigation
 * with an action the caller supplies.
 */
package sg.com.selsadex.platform.android.commonutil.activity

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import build.AndroidBuild

public fun Context.getAppVersionName(
    androidBuild: AndroidBuild,
): String = try {
    val pInfo = packageManager.getPackageInfo(packageName, 0)
    // On Pie and later, the long version code is used, and on older releases the int versionCode.
    // For example, versionName "1.2" with code 45 gives "1.2.45".
    val ver = if (androidBuild.isAtLeastPie) {
        pInfo.longVersionCode
    } else {
        pInfo.versionCode
    }

    "${pInfo.versionName}.$ver"
} catch (e: PackageManager.NameNotFoundException) {
    "UnknownAppVersionName"
}

public fun Context.getDeviceType(androidBuild: AndroidBuild): DeviceType = when {
    // Foldable is checked first and needs both the build check and a hinge-angle sensor. A
    // foldable without that sensor falls through to the width test.
    androidBuild.isFoldable() &&
        packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE) ->
            DeviceType.Foldable

    resources.configuration.smallestScreenWidthDp >= 600 -> DeviceType.Tablet

    else -> DeviceType.Phone
}

/**
 * Intercepts back presses on this activity so they do not navigate back;
 * [onBackPressed] is invoked instead.
 */
public fun ComponentActivity.preventBackNavigation(onBackPressed: () -> Unit = {}) {
    onBackPressedDispatcher.addCallback(
        this,
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        },
    )
}
