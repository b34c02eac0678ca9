/*
 * Request body for extending a session, serialized with kotlinx.serialization; every field
 * defaults to empty or false.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.idpf

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keep stops shrinking from stripping this class; refreshToken goes out under the key
 * mySPHRefreshToken.
 */
@Keep
@Serializable
data class IdpfExtendSessionRequest(
    val appName: String = "",
    val appVersion: String = "",
    val deviceCode: String = "",
    val deviceId: String = "",
    val deviceName: String = "",
    val iapOrder: List<String> = listOf(),
    @SerialName(value = "mySPHRefreshToken") val refreshToken: String = "",
    val osName: String = "",
    val osVersion: String = "",
    val serviceCode: String = "",
    val force: Boolean = false
)
