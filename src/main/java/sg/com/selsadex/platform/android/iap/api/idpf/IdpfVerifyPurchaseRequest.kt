/*
 * Builds the serializable body of a purchase-verification request: create destructures a
 * CreationParameters bundle, copies deviceId, serviceCode and forceLink across, and maps each core
 * Purchase into an IdpfPurchaseData entry in subscription.
 */
package sg.com.selsadex.platform.android.iap.api.idpf

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import sg.com.selsadex.platform.android.iap.core.Purchase

@Serializable
@Keep
data class IdpfVerifyPurchaseRequest(
    val deviceId: String,
    val serviceCode: String,
    val forceLink: Boolean,
    val subscription: List<IdpfPurchaseData>
) {
    companion object {
        fun create(creationParameters: CreationParameters): IdpfVerifyPurchaseRequest {
            // Destructuring is positional, so reordering CreationParameters' properties would
            // silently swap deviceId and serviceCode, since both are Strings.
            val (deviceId, serviceCode, forceLink, purchases) = creationParameters

            return IdpfVerifyPurchaseRequest(
                deviceId = deviceId,
                serviceCode = serviceCode,
                forceLink = forceLink,
                subscription = purchases.map {
                    IdpfPurchaseData.fromPurchase(it)
                }
            )
        }

        data class CreationParameters(
            val deviceId: String,
            val serviceCode: String,
            val forceLink: Boolean,
            val purchases: List<Purchase>
        )
    }
}
