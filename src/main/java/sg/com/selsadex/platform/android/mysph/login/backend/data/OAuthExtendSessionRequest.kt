/*
 * Models the body of a session-extension request as a kotlinx.serialization data class whose
 * fields all default to empty, false or null. The refresh token goes out under the JSON key
 * mySPHRefreshToken. The companion factory fills the app and device fields from a LoginConfig, so
 * callers supply only the token and optional flags.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import sg.com.selsadex.platform.android.mysph.login.LoginConfig

/**
 * Keep stops R8/ProGuard from stripping or renaming this class, which serialization depends on.
 */
@Keep
@Serializable
data class OAuthExtendSessionRequest(
    val appName: String = "",
    val appVersion: String = "",
    val checkSwg: Boolean = false,
    val deviceCode: String = "",
    val deviceId: String = "",
    val deviceName: String = "",
    val googleAuthCode: String = "",
    @SerialName("mySPHRefreshToken")
    val refreshToken: String = "",
    val osName: String = "",
    val osVersion: String = "",
    val serviceCode: String = "",

    val force: Boolean = false,

    val iapOrder: IapOrder? = null
) {
    companion object {
        /**
         * Leaves checkSwg false and googleAuthCode empty, because it never sets them.
         */
        fun make(
            loginConfig: LoginConfig,
            refreshToken: String,
            force: Boolean = false,
            iapOrder: IapOrder? = null
        ) = OAuthExtendSessionRequest(
            appName = loginConfig.appNameForLogin,
            appVersion = loginConfig.appVersion,
            deviceCode = loginConfig.deviceCode,
            deviceId = loginConfig.deviceId,
            deviceName = loginConfig.deviceName,
            refreshToken = refreshToken,
            osName = loginConfig.deviceOsName,
            osVersion = loginConfig.deviceOsVersion,
            serviceCode = loginConfig.appServiceCode,
            force = force,
            iapOrder = iapOrder
        )
    }
}
