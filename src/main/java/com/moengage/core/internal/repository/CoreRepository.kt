package com.moengage.core.internal.repository

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.SdkStatus
import com.moengage.core.internal.preferences

/**
 * The core state one SDK instance keeps on the device.
 */
class CoreRepository(private val context: Context, private val sdkInstance: SdkInstance) {

    /** The stored SDK status; enabled until the SDK is disabled. */
    fun getSdkStatus(): SdkStatus = SdkStatus(sdkInstance.preferences(context).getBoolean(KEY_SDK_ENABLED, true))

    /** Whether the app's user is stored as registered. */
    fun isUserRegistered(): Boolean = sdkInstance.preferences(context).getBoolean(KEY_USER_REGISTERED, false)

    private companion object {
        const val KEY_SDK_ENABLED = "is_sdk_enabled"
        const val KEY_USER_REGISTERED = "is_user_registered"
    }
}
