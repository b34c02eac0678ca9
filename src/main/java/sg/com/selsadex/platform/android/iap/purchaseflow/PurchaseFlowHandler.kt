/*
 * Declares a purchase flow that starts Play Billing checkout from an Activity for given product
 * details and suspends until a PurchaseResult is ready, with optional JWT and subscription tokens.
 */
package sg.com.selsadex.platform.android.iap.purchaseflow

import android.app.Activity
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesUpdatedListener
import sg.com.selsadex.platform.android.iap.IAPConfig
import sg.com.selsadex.platform.android.iap.core.PurchaseResult

interface PurchaseFlowHandler {

  /**
   * The Play Billing client reports purchase updates through a listener of this type.
   */
  val purchasesUpdatedListener: PurchasesUpdatedListener

  suspend fun launchPurchaseFlow(
    activity: Activity,
    productDetails: ProductDetails,
    iapConfig: IAPConfig,
    jwtToken: String? = null,
    subscriptionToken: String? = null
  ): PurchaseResult
}
