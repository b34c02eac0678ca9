/*
 * Models a device-check reply: a status code, the logged-in devices and a message.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.baas

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Only code is required when decoding; absent data or message keys take their defaults.
 */
@Serializable
@Keep
data class BaasCheckDeviceResponse(
    val code: Int,
    val data: List<BaasLoggedInDevice>? = emptyList(),
    val message: String? = "",
)
