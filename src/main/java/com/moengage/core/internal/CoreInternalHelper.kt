package com.moengage.core.internal

import android.content.Context
import com.moengage.core.internal.model.PushTokens
import com.moengage.core.internal.model.SdkInstance

/** The core's calls for the SDK's other modules. */
object CoreInternalHelper {

    /** The push tokens stored for [sdkInstance] (the FCM token under `registration_id`). */
    fun getPushTokens(context: Context, sdkInstance: SdkInstance): PushTokens =
        PushTokens(sdkInstance.preferences(context).getString(FCM_TOKEN_KEY, null).orEmpty())

    /** Stores a push token of [sdkInstance] under [key]. */
    fun storePushToken(context: Context, sdkInstance: SdkInstance, key: String, token: String) {
        sdkInstance.logger.log { "Core_CoreInternalHelper storePushToken() : $key" }
        sdkInstance.preferences(context).edit().putString(key, token).apply()
    }

    private const val FCM_TOKEN_KEY = "registration_id"
}
