package com.moengage.core.internal.global

import android.content.Context
import com.moengage.core.internal.model.AppMeta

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
}
