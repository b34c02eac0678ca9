/*
 * Declares a suspending call that links a list of purchases under a JWT token and an IAPConfig,
 * returning a LinkPurchasesResult.
 */
package sg.com.selsadex.platform.android.iap.linkpurchase

import java.io.IOException
import sg.com.selsadex.platform.android.iap.IAPConfig
import sg.com.selsadex.platform.android.iap.core.LinkPurchasesResult
import sg.com.selsadex.platform.android.iap.core.Purchase

interface LinkPurchasesHandler {
  @Throws(IOException::class)
  suspend fun linkPurchases(
    jwtToken: String,
    purchases: List<Purchase>,
    iapConfig: IAPConfig
  ): LinkPurchasesResult
}
