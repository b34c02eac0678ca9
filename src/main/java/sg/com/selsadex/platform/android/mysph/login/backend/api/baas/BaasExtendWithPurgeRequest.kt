/*
 * Builds a serializable request body from login configuration, a refresh token, the sessions list
 * and an optional purchase order. The companion factory fills every field and converts the
 * purchase order to its wire form.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.baas

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import sg.com.selsadex.platform.android.mysph.login.LoginConfig
import sg.com.selsadex.platform.android.mysph.login.backend.api.baas.extensions.toBaasIapOrder
import sg.com.selsadex.platform.android.mysph.login.backend.data.IapOrder

/**
 * Only the refresh token gets a different key on the wire. Sessions has no default, so it must
 * always be given, while iapOrder stays null when left out.
 */
@Serializable
@Keep
data class BaasExtendWithPurgeRequest(
    val appName: String = "",
    val appVersion: String = "",
    val deviceCode: String = "",
    val deviceName: String = "",
    val osName: String = "",
    val osVersion: String = "",
    @SerialName("MySPHRefreshToken")
    val refreshToken: String = "",

    val sessions: List<BaasSession>,
    val iapOrder: BaasIapOrder? = null
) {

    companion object {
        /**
         * A null purchase order skips the conversion and leaves iapOrder null.
         */
        fun make(loginConfig: LoginConfig, refreshToken: String, sessions: List<BaasSession>, iapOrder: IapOrder?): BaasExtendWithPurgeRequest {
            return BaasExtendWithPurgeRequest(
                appName = loginConfig.appNameForLogin,
                appVersion = loginConfig.appVersion,
                deviceCode = loginConfig.deviceCode,
                deviceName = loginConfig.deviceName,
                osName = loginConfig.deviceOsName,
                osVersion = loginConfig.deviceOsVersion,
                refreshToken = refreshToken,
                sessions = sessions,
                iapOrder = iapOrder?.toBaasIapOrder()
            )
        }
    }
}
