/*
 * Fetches the user's current Play Billing purchases for both product types and merges them into
 * one result. The public queryPurchases first asks the connection handler for a ready client, then
 * runs two suspended queries in turn, subscriptions and then one-time purchases. Each query wraps
 * the callback-based queryPurchasesAsync in a cancellable coroutine. Its PurchaseListener shares
 * an AtomicBoolean with the cancellation handler, so the continuation is resumed at most once. The
 * listener converts Play purchases into the core Purchase type, or logs the failure and turns it
 * into an error result.
 */
package sg.com.selsadex.platform.android.iap.purchasequery

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import sg.com.selsadex.platform.android.iap.connectionhandler.ConnectionHandler
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.iap.core.ProductType
import sg.com.selsadex.platform.android.iap.core.Purchase
import sg.com.selsadex.platform.android.iap.core.QueryPurchasesResult
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

class QueryPurchasesHandlerImpl(
    private val logger: AndroidLogger,
    private val logTag: String,
    private val connectionHandler: ConnectionHandler,
) : QueryPurchasesHandler {

    override suspend fun queryPurchases(): QueryPurchasesResult {
        val connection = connectionHandler.readyClient()
        // With no ready client, no query is made and the caller gets BillingClientNotReady.
        if (connection == null) {
            return QueryPurchasesResult.Error(
                QueryPurchasesResult.Error.ErrorType.BillingClientNotReady,
                "Billing client is not ready. Cannot query purchases.",
            )
        }
        // The queries run one after the other, not in parallel: the one-time query starts only
        // after the subscription query has resumed.
        val subscriptions = queryPurchases(connection, ProductType.Subscription)
        val oneTimePurchases = queryPurchases(connection, ProductType.OneTimePurchase)

        // If both succeed, the lists are joined with subscriptions first. If only one query fails,
        // the other's result is returned alone, so subscriptions Success[A] with a one-time Error
        // gives Success[A]. If both fail, the subscription error wins.
        return if (subscriptions is QueryPurchasesResult.Success && oneTimePurchases is QueryPurchasesResult.Success) {
            QueryPurchasesResult.Success(subscriptions.purchases + oneTimePurchases.purchases)
        } else if (subscriptions is QueryPurchasesResult.Error && oneTimePurchases !is QueryPurchasesResult.Error) {
            oneTimePurchases
        } else {
            subscriptions
        }
    }

    /**
     * Maps the core ProductType to the billing library's product type string through billingType.
     */
    private fun ProductType.buildParams(): QueryPurchasesParams = QueryPurchasesParams.newBuilder()
        .setProductType(billingType)
        .build()

    /**
     * Suspends until PurchaseListener resumes the continuation, or until the calling coroutine is
     * cancelled.
     */
    private suspend fun queryPurchases(connection: BillingClient, type: ProductType): QueryPurchasesResult = suspendCancellableCoroutine { continuation ->
        // Guards against resuming the continuation after it was cancelled or already resumed.
        val isCompleted = AtomicBoolean(false)
        // Setting the flag on cancellation makes a later billing callback a no-op, so it cannot
        // resume a cancelled continuation.
        continuation.invokeOnCancellation {
            isCompleted.set(true)
        }

        // The handler itself is passed so the listener can reach its logger and tag.
        connection.queryPurchasesAsync(type.buildParams(), PurchaseListener(isCompleted, continuation, this))
    }

    private class PurchaseListener(
        private val isCompleted: AtomicBoolean,
        private val continuation: CancellableContinuation<QueryPurchasesResult>,
        private val impl: QueryPurchasesHandlerImpl,
    ) : PurchasesResponseListener {

        override fun onQueryPurchasesResponse(
            billingResult: BillingResult,
            playPurchases: List<com.android.billingclient.api.Purchase>,
        ) {
            // Only the first of callback or cancellation wins the flag. A response that arrives
            // after cancellation is dropped without being logged.
            if (isCompleted.compareAndSet(false, true)) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val purchases = playPurchases.map { Purchase.fromPlayPurchase(it) }
                    continuation.resume(QueryPurchasesResult.Success(purchases))
                } else {
                    // The debug message and response code are logged before the error result is
                    // built from the same BillingResult.
                    impl.logger.forTag(impl.logTag).error(
                        """
                                Failed to query purchases: ${billingResult.debugMessage}. 
                                Response code: ${billingResult.responseCode}.
                                """.trimIndent(),
                    )
                    continuation.resume(QueryPurchasesResult.Error.fromBillingResult(billingResult))
                }
            }
        }
    }
}
