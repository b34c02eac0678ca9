package com.welredor.android.context

import android.os.Build

/** Names the platform the SDK runs on, for error reports. */
interface PlatformProvider {
    val platform: String
}

internal class AndroidPlatformProvider : PlatformProvider {
    override val platform: String get() = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
}
