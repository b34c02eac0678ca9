/*
 * Serializable purchase status; absent fields decode as empty strings, status code 0 and
 * environment "production".
 */
package sg.com.selsadex.platform.android.iap.api.idpf

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class IAPStatus(
    val purchaseToken: String = "",
    val id: String = "",
    val environmentType: String = "production",
    val statusCode: Int = 0
)
