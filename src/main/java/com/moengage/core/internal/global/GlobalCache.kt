package com.moengage.core.internal.global

import android.content.Context
import com.moengage.core.internal.model.AppMeta
import com.moengage.core.internal.model.DeviceType
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.core.model.PlatformInfo

/** Values shared by all SDK instances, read once. */
object GlobalCache {

    @Volatile
    private var appMeta: AppMeta? = null

    fun getAppMeta(context: Context): AppMeta = appMeta ?: synchronized(this) {
        appMeta ?: context.packageManager.getPackageInfo(context.packageName, 0).let {
            @Suppress("DEPRECATION")
            AppMeta(it.versionName.orEmpty(), it.versionCode)
        }.also { appMeta = it }
    }

    /** The platform the SDK runs on: Android, on a TV or a phone/tablet. */
    fun getPlatformInfo(context: Context): PlatformInfo =
        PlatformInfo("ANDROID", if (CoreUtils.getDeviceType(context) == DeviceType.TV) "tv" else "mobile")
}
