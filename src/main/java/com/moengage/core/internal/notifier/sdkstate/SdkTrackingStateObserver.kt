package com.moengage.core.internal.notifier.sdkstate

import com.moengage.core.internal.notifier.BaseObserver

/**
 * Hears the SDK's tracking state changes.
 */
internal fun interface SdkTrackingStateObserver : BaseObserver {
    fun onStateChange(data: SdkTrackingStateData)
}
