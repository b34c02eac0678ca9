/*
 * Decodes a services reply with kotlinx.serialization; absent keys fall back to zero or empty
 * strings, so callers never receive null fields.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.baas

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only servicecode and premium_token use JSON key names different from the property names; the
 * other keys must match the Kotlin names exactly.
 */
@Serializable
@Keep
data class BaasServices(
    val status: Int = 0,
    val resultCode: String = "",
    val message: String = "",
    val aoVisitorId: String = "",
    @SerialName("servicecode")
    val serviceCode: String = "",
    @SerialName("premium_token")
    val premiumToken: String = ""
)
