/*
 * Implements TokenStore on top of the MoEngage SDK's internal helper for one SdkInstance. Reads
 * return the stored FCM token, and writes store the token under the "registration_id" key.
 */
package app.pushtoken

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.SdkInstance

class CoreTokenStore(
        private val context: Context,
        private val sdkInstance: SdkInstance,
) : TokenStore {

    override fun getToken(): String {
        return CoreInternalHelper.getPushTokens(context, sdkInstance).fcmToken
    }

    override fun setToken(token: String) {
        CoreInternalHelper.storePushToken(
                context,
                sdkInstance,
                "registration_id",
                token
        )
    }
}
