/*
 * Serializable purchase verification reply; missing code, message or data fields decode to their
 * defaults instead of failing.
 */
package sg.com.selsadex.platform.android.iap.api.baas

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class BaasVerifyPurchaseResponse(
    val code: Int = 0,
    val message: String = "",
    val data: BaasVerifyPurchaseData? = null
)
