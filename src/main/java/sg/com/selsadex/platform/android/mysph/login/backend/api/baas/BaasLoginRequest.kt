/*
 * Carries the values for a login request as one serializable record; every field defaults to an
 * empty string or null, so callers set only the values they have.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.baas

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Each property becomes a serialized field of the same name, and iapOrder stays null unless an
 * order is passed in.
 */
@Serializable
@Keep
data class BaasLoginRequest(
    val appName: String = "",
    val appVersion: String = "",
    val authCode: String = "",
    val deviceCode: String = "",
    val deviceId: String = "",
    val deviceName: String = "",
    val osName: String = "",
    val osVersion: String = "",
    val serviceCode: String = "",
    val redirectUri: String = "",
    val iapOrder: BaasIapOrder? = null,
)
