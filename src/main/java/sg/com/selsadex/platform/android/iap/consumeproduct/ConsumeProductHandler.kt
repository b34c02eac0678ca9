/*
 * Declares how a one-time purchase is consumed, with the outcome returned as a result value.
 */
package sg.com.selsadex.platform.android.iap.consumeproduct

import sg.com.selsadex.platform.android.iap.core.ConsumeProductResult
import sg.com.selsadex.platform.android.iap.core.Product

interface ConsumeProductHandler {
    suspend fun consumeOneTimePurchase(product: Product): ConsumeProductResult
}
