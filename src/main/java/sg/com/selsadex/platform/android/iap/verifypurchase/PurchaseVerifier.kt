package sg.com.selsadex.platform.android.iap.verifypurchase

import sg.com.selsadex.platform.android.iap.IAPConfig
import sg.com.selsadex.platform.android.iap.core.Purchase
import sg.com.selsadex.platform.android.iap.core.VerifyPurchasesResult

/**
 * Both variants take the same config and token arguments.
 */
interface PurchaseVerifier {

    suspend fun verifyActivePurchases(config: IAPConfig, token: String?): VerifyPurchasesResult

    suspend fun verifyPurchases(list: List<Purchase>, config: IAPConfig, token: String?): VerifyPurchasesResult
}
