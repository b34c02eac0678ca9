package sg.com.selsadex.platform.android.iap.core

/**
 * A purchase made through Google Play Billing. [isSandbox] is set by the IDPF verification.
 */
data class Purchase(
    val productId: String,
    val orderId: String?,
    val packageName: String,
    val purchaseToken: String,
    val purchaseState: PurchaseState,
    val isAcknowledged: Boolean,
    var isSandbox: Boolean = false,
) : java.io.Serializable {
    enum class PurchaseState { Pending, Purchased, Unknown }

    companion object {
        fun fromPlayPurchase(purchase: com.android.billingclient.api.Purchase): Purchase = Purchase(
            productId = purchase.products.firstOrNull().orEmpty(),
            orderId = purchase.orderId,
            packageName = purchase.packageName,
            purchaseToken = purchase.purchaseToken,
            purchaseState = when (purchase.purchaseState) {
                com.android.billingclient.api.Purchase.PurchaseState.PURCHASED -> PurchaseState.Purchased
                com.android.billingclient.api.Purchase.PurchaseState.PENDING -> PurchaseState.Pending
                else -> PurchaseState.Unknown
            },
            isAcknowledged = purchase.isAcknowledged,
        )
    }
}
