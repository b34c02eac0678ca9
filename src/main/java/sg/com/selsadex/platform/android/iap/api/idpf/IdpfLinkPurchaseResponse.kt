/*
 * Holds the JSON reply of the purchase-link request made through IdpfService.linkPurchase.
 */
package sg.com.selsadex.platform.android.iap.api.idpf

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field has a default, so missing keys still decode; prompt defaults to none.
 */
@Serializable
@Keep
data class IdpfLinkPurchaseResponse(
    val token: String = "",
    val aoVisitorId: String = "",
    val userType: String = "",
    @SerialName("serviceflags")
    val serviceFlags: String = "",
    val visitorCategory: String = "",
    val subscriberType: Int = 0,
    val prompt: String = "none",
    val message: String = ""
)
