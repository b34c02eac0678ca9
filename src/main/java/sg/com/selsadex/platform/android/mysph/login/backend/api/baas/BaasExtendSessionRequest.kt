/*
 * Holds the serialized request body for extending a login session, with every field defaulted so
 * any subset can be built. The companion builder fills app and device details from LoginConfig and
 * adds the caller's refresh token, which is serialized under the key mySPHRefreshToken rather than
 * its property name.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.baas

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import sg.com.selsadex.platform.android.mysph.login.LoginConfig

@Serializable
@Keep
data class BaasExtendSessionRequest(
    val appName: String = "",
    val appVersion: String = "",
    val checkSwg: Boolean = false,
    val deviceCode: String = "",
    val deviceId: String = "",
    val deviceName: String = "",
    val googleAuthCode: String = "",
    @SerialName("mySPHRefreshToken") val refreshToken: String = "",
    val osName: String = "",
    val osVersion: String = "",
    val serviceCode: String = "",
) {
    companion object {
        /**
         * This builder never sets checkSwg or googleAuthCode, so both always keep their defaults
         * here.
         */
        fun make(loginConfig: LoginConfig, refreshToken: String): BaasExtendSessionRequest =
            BaasExtendSessionRequest(
                appName = loginConfig.appNameForLogin,
                appVersion = loginConfig.appVersion,
                deviceCode = loginConfig.deviceCode,
                deviceId = loginConfig.deviceId,
                deviceName = loginConfig.deviceName,
                refreshToken = refreshToken,
                osName = loginConfig.deviceOsName,
                osVersion = loginConfig.deviceOsVersion,
                serviceCode = loginConfig.appServiceCode,
            )
    }
}
