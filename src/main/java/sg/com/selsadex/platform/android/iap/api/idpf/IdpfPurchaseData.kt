/*
 * Carries a purchase's package name, token and subscription id as a serializable body, built from
 * a core Purchase.
 */
package sg.com.selsadex.platform.android.iap.api.idpf

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import sg.com.selsadex.platform.android.iap.core.Purchase

@Serializable
@Keep
data class IdpfPurchaseData(
    val packageName: String,
    val purchaseToken: String,
    val subscriptionId: String
) {
    companion object {
        /**
         * Copies fields one to one, except that the Purchase's productId becomes subscriptionId.
         */
        fun fromPurchase(purchase: Purchase): IdpfPurchaseData {
            return IdpfPurchaseData(
                packageName = purchase.packageName,
                purchaseToken = purchase.purchaseToken,
                subscriptionId = purchase.productId
            )
        }
    }
}
