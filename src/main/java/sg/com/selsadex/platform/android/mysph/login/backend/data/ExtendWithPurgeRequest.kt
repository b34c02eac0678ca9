/*
 * Models a serializable request that carries a refresh token, a list of sessions and an optional
 * in-app purchase order, together with app and device details.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import sg.com.selsadex.platform.android.mysph.login.LoginConfig

/**
 * Only sessions has no default, so it must always be given; refreshToken is serialized under the
 * name MySPHRefreshToken instead of its property name.
 */
@Keep
@Serializable
data class ExtendWithPurgeRequest(
    val appName: String = "",
    val appVersion: String = "",
    val deviceCode: String = "",
    val deviceName: String = "",
    val osName: String = "",
    val osVersion: String = "",
    @SerialName("MySPHRefreshToken") val refreshToken: String = "",
    val sessions: List<Session>,
    val iapOrder: IapOrder? = null,
) {
    companion object {
        /**
         * Fills the app and device fields from LoginConfig, so callers supply only the token,
         * sessions and order.
         */
        fun make(
            loginConfig: LoginConfig,
            refreshToken: String,
            sessions: List<Session>,
            iapOrder: IapOrder?
        ) = ExtendWithPurgeRequest(
            appName = loginConfig.appNameForLogin,
            appVersion = loginConfig.appVersion,
            deviceCode = loginConfig.deviceCode,
            deviceName = loginConfig.deviceName,
            osName = loginConfig.deviceOsName,
            osVersion = loginConfig.deviceOsVersion,
            refreshToken = refreshToken,
            sessions = sessions,
            iapOrder = iapOrder
        )
    }
}
