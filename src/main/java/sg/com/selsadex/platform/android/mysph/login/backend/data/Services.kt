/*
 * Holds a service status reply decoded with kotlinx.serialization, reading the JSON key
 * servicecode into serviceCode.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field has a default, so missing keys decode to 0 or empty strings.
 */
@Serializable
@Keep
data class Services(
    val status: Int = 0,
    val resultCode: String = "",
    val message: String = "",
    val aoVisitorId: String = "",
    @SerialName("servicecode")
    val serviceCode: String = ""
)
