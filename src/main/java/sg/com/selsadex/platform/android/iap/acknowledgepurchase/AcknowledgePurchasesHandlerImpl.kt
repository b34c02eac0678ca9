/*
 * Acknowledges a list of Play Billing purchases and reports which ones succeeded. It gets a ready
 * client from the connection handler and acknowledges each purchase in turn. Each callback-based
 * acknowledgement is wrapped in a suspending call, and a nested listener resumes that call with
 * the purchase or with null. Nulls are dropped, and the surviving purchases decide between Success
 * and an Unknown error.
 */
package sg.com.selsadex.platform.android.iap.acknowledgepurchase

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.iap.connectionhandler.ConnectionHandler
import sg.com.selsadex.platform.android.iap.core.Purchase

internal class AcknowledgePurchasesHandlerImpl(
    private val logger: AndroidLogger,
    private val logTag: String,
    private val connectionHandler: ConnectionHandler,
) : PurchaseAcknowledger {

    override suspend fun acknowledgePurchases(purchases: List<Purchase>): AcknowledgePurchasesResult {
        // Nothing to do when every purchase is already acknowledged (or the list is empty)
        if (purchases.all { it.isAcknowledged == true }) return AcknowledgePurchasesResult.Success(emptyList())
        // A null client means no acknowledgement is attempted, and the caller gets
        // BillingClientNotReady instead.
        val billingClient = connectionHandler.readyClient()
            ?: return AcknowledgePurchasesResult.Error(AcknowledgePurchasesResult.Error.ErrorType.BillingClientNotReady)
        // Purchases are handled one after another, because each call suspends until its listener
        // fires; failures come back as null and mapNotNull removes them.
        val acknowledgedPurchases = purchases.mapNotNull { purchase ->
            acknowledgePurchase(billingClient, purchase)
        }
        // Partial success still counts as Success: for example, with three purchases and one
        // failure, the result holds the other two. Only a list where every acknowledgement failed
        // reaches this error.
        if (acknowledgedPurchases.isEmpty()) {
            return AcknowledgePurchasesResult.Error(AcknowledgePurchasesResult.Error.ErrorType.Unknown)
        }
        return AcknowledgePurchasesResult.Success(acknowledgedPurchases)
    }

    /**
     * Bridges the callback API into a suspend function; the coroutine stays suspended until
     * AcknowledgeListener resumes the continuation.
     */
    private suspend fun acknowledgePurchase(
        billingClient: BillingClient,
        purchase: Purchase,
    ): Purchase? = suspendCancellableCoroutine { continuation ->
        val acknowledgePurchaseParams = buildAcknowledgeParams(purchase)
        billingClient.acknowledgePurchase(
            acknowledgePurchaseParams,
            AcknowledgeListener(purchase, this, continuation)
        )
    }

    /**
     * Only the purchase token is passed to Play Billing; no other purchase field is sent.
     */
    private fun buildAcknowledgeParams(purchase: Purchase): AcknowledgePurchaseParams =
        AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

    // Resumes with the purchase on success, or with null after logging the failure
    private class AcknowledgeListener(
        private val purchase: Purchase,
        private val handler: AcknowledgePurchasesHandlerImpl,
        private val continuation: CancellableContinuation<Purchase?>,
    ) : AcknowledgePurchaseResponseListener {
        // Resumes the waiting coroutine once per callback, with the purchase if the response code
        // is OK and null otherwise.
        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) = continuation.resume(
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                purchase
            } else {
                // The failure log gives the purchase, debug message and response code, and
                // trimIndent strips the leading whitespace of the multi-line literal.
                handler.logger.withTag(handler.logTag).log(("\n" +
                    "                            Failed to acknowledge purchase: $purchase. \n" +
                    "                            Debug message: ${billingResult.debugMessage}. \n" +
                    "                            Response code: ${billingResult.responseCode}.\n" +
                    "                            ").trimIndent()
                )
                null
            }
        )
    }
}
