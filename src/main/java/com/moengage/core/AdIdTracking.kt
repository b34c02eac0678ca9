package com.moengage.core

import android.content.Context
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.preferences

internal const val KEY_AD_ID_TRACKING = "ad_id_tracking"

/**
 * Lets the default instance track the advertising id; the choice is kept across starts.
 */
fun enableAdIdTracking(context: Context) {
    val instance = SdkInstanceManager.defaultInstance ?: return
    instance.preferences(context).edit().putBoolean(KEY_AD_ID_TRACKING, true).apply()
    instance.logger.log { "enableAdIdTracking(): enabled for ${instance.instanceMeta.instanceId}" }
}
