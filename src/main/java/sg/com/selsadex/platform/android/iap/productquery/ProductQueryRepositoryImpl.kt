package sg.com.selsadex.platform.android.iap.productquery

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import java.util.concurrent.ConcurrentHashMap
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.iap.connectionhandler.ConnectionHandler
import sg.com.selsadex.platform.android.iap.core.Product
import sg.com.selsadex.platform.android.iap.core.ProductType
import sg.com.selsadex.platform.android.iap.core.QueryProductsResult

/**
 * Queries product details from Play and keeps the last details of each product for purchases.
 */
internal class ProductQueryRepositoryImpl(
    private val logger: AndroidLogger,
    private val logTag: String,
    private val connectionHandler: ConnectionHandler,
) : ProductQueryRepository {

    private val fetched = ConcurrentHashMap<String, ProductDetails>()

    override suspend fun queryProducts(productIds: List<String>, productType: ProductType): QueryProductsResult {
        if (productIds.isEmpty()) return QueryProductsResult.Empty
        val billingClient = connectionHandler.readyClient() ?: return QueryProductsResult.Error(
            QueryProductsResult.Error.ErrorType.BillingClientNotReady,
            "Billing client is not ready. Cannot query products.",
        )
        val params = QueryProductDetailsParams.newBuilder().setProductList(
            productIds.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType.billingType).build()
            },
        ).build()
        val result = billingClient.queryProductDetails(params)
        if (result.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            logger.forTag(logTag).error("Failed to query products $productIds: ${result.billingResult}")
            return QueryProductsResult.Error.fromBillingResult(result.billingResult)
        }
        val details = result.productDetailsList.orEmpty()
        details.forEach { fetched[it.productId] = it }
        return if (details.isEmpty()) QueryProductsResult.Empty else QueryProductsResult.Success(details.map { Product.fromProductDetails(it) })
    }

    override fun lastFetchedProductDetails(productId: String): ProductDetails? = fetched[productId]
}
