package sg.com.selsadex.platform.android.iap.acknowledgepurchase

import sg.com.selsadex.platform.android.iap.core.Purchase

interface PurchaseAcknowledger {

    suspend fun acknowledgePurchases(purchases: List<Purchase>): AcknowledgePurchasesResult
}
