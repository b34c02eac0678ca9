package sg.com.selsadex.platform.android.mysph.login.backend.api.baas

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Logged in device data class for BAAS
 *
 * @property connectedOn The timestamp of when the device has been connected
 * @property deviceId The device id
 * @property deviceName The device name
 * @property sessionId The device session id
 */
@Keep // Turn obfuscation off for this class
@Serializable
data class BaasLoggedInDevice(
    val connectedOn: String = "",
    val deviceId: String = "",
    val deviceName: String = "",
    val sessionId: String = ""
)
