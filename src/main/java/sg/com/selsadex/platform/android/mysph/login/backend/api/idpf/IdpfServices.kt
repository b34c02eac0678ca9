/*
 * Holds a decoded services reply, with absent keys defaulting to zero or empty strings.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.idpf

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key servicecode fills serviceCode.
 */
@Keep
@Serializable
data class IdpfServices(
    @Keep val status: Int = 0,
    @Keep val resultCode: String = "",
    @Keep val message: String = "",
    @Keep val aoVisitorId: String = "",
    @Keep @SerialName("servicecode") val serviceCode: String = ""
)
