/*
 * Declares a suspending query of Play Billing product details by ID and type, plus a
 * non-suspending read of details from earlier fetches.
 */
package sg.com.selsadex.platform.android.iap.productquery

import com.android.billingclient.api.ProductDetails
import sg.com.selsadex.platform.android.iap.core.ProductType
import sg.com.selsadex.platform.android.iap.core.QueryProductsResult

interface ProductQueryRepository {

  suspend fun queryProducts(
    productIds: List<String>,
    productType: ProductType
  ): QueryProductsResult

  /**
   * A null result means no details are held for that ID.
   */
  fun lastFetchedProductDetails(productId: String): ProductDetails?
}
