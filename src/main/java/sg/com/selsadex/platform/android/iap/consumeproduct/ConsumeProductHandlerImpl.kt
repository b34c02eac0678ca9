/*
 * Consumes one-time purchases through the Play Billing client and turns every outcome into a
 * ConsumeProductResult rather than throwing. consumeOneTimePurchase checks the product type and
 * client readiness, builds the consume parameters, then hands off to initiateConsumeProduct.
 * initiateConsumeProduct suspends on the billing call and maps its response code. Callers only
 * branch on Success or Error.
 */
package sg.com.selsadex.platform.android.iap.consumeproduct

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryPurchasesAsync
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.commonutil.stringmanipulation.singleLine
import sg.com.selsadex.platform.android.iap.connectionhandler.ConnectionHandler
import sg.com.selsadex.platform.android.iap.core.ConsumeProductResult
import sg.com.selsadex.platform.android.iap.core.Product
import sg.com.selsadex.platform.android.iap.core.ProductType

class ConsumeProductHandlerImpl(
    private val logger: AndroidLogger,
    private val logTag: String,
    private val connectionHandler: ConnectionHandler,
) : ConsumeProductHandler {

    /**
     * Only response code OK counts as success. Any other code is logged under logTag and converted
     * by Error.fromBillingResult.
     */
    private suspend fun initiateConsumeProduct(
        billingClient: BillingClient,
        consumeParams: ConsumeParams,
    ): ConsumeProductResult {
        val consumeResult: ConsumeResult = billingClient.consumePurchase(consumeParams)
        val billingResult: BillingResult = consumeResult.billingResult

        return if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // A null token in the result still yields Success, carrying an empty string.
            val consumedToken: String = consumeResult.purchaseToken ?: ""
            ConsumeProductResult.Success(consumedToken)
        } else {
            logger.withTag(logTag).error(
                """
                    Failed to consume product with id: ${consumeParams.purchaseToken}. 
                    Debug message: ${billingResult.debugMessage}. 
                    Response code: ${billingResult.responseCode}.
                    """.singleLine()
            )
            ConsumeProductResult.Error.fromBillingResult(billingResult = billingResult)
        }
    }

    override suspend fun consumeOneTimePurchase(product: Product): ConsumeProductResult {
        // This check runs before the billing client is touched, so a wrong product type is
        // reported even when no connection exists.
        if (product.productType != ProductType.OneTimePurchase) {
            return ConsumeProductResult.Error(
                errorType = ConsumeProductResult.Error.ErrorType.InvalidProductType,
                message = """
                Product type must be OneTimePurchase to be consumed. Actual product: $product.
                """.singleLine()
            )
        }

        // The return inside run exits consumeOneTimePurchase itself when no ready client is
        // available.
        val readyClient: BillingClient = connectionHandler.readyClient() ?: run {
            return ConsumeProductResult.Error(
                errorType = ConsumeProductResult.Error.ErrorType.BillingClientNotReady,
                message = "Billing client is not ready. Cannot consume product: $product."
            )
        }

        // The token of the product's owned purchase is consumed.
        val purchaseToken: String = readyClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(ProductType.OneTimePurchase.billingType).build()
        )
            .purchasesList.firstOrNull { product.id in it.products }?.purchaseToken
            ?: return ConsumeProductResult.Error(
                errorType = ConsumeProductResult.Error.ErrorType.ItemNotOwned,
                message = "No purchase to consume for product: $product."
            )
        val consumeParams: ConsumeParams =
            ConsumeParams.newBuilder().setPurchaseToken(purchaseToken)
                .build()

        return initiateConsumeProduct(billingClient = readyClient, consumeParams = consumeParams)
    }
}
