/*
 * Answers the billing client's calls in-process. Connection calls flip a state field, queries
 * reply at once from the owned and products lists, and acknowledge and consume record tokens for
 * tests to check. A purchase flow returns OK at once and reports its outcome later from a separate
 * thread, so code under test must handle that callback arriving off the main thread. Calls the
 * tests do not use throw UnsupportedOperationException.
 */
package com.android.billingclient.api

import android.app.Activity

/**
 * Stand-in for the Play billing client in tests (Play cannot be reached under Robolectric). It
 * answers unpaid: no purchases owned, and the purchase sheet is cancelled. Only a test makes it
 * answer paid, by adding [owned] purchases or a [nextPurchase].
 */
class FakeBillingClient(private val purchasesUpdatedListener: PurchasesUpdatedListener) : BillingClient() {
    /**
     * Begins DISCONNECTED; startConnection sets CONNECTED and endConnection sets CLOSED, and
     * isReady is true only while CONNECTED.
     */
    private var state = ConnectionState.DISCONNECTED

    /** Purchases Play reports as owned, by product type. */
    val owned = mutableMapOf<String, MutableList<Purchase>>()
    val products = mutableListOf<ProductDetails>()
    /** The purchase the next purchase sheet completes with; null: the user cancels. */
    var nextPurchase: Purchase? = null
    val acknowledged = mutableListOf<String>()
    val consumed = mutableListOf<String>()

    /**
     * The setup callback runs synchronously, before startConnection returns, and calling it again
     * after endConnection reconnects.
     */
    override fun startConnection(listener: BillingClientStateListener) {
        state = ConnectionState.CONNECTED
        listener.onBillingSetupFinished(result(BillingResponseCode.OK))
    }

    override fun endConnection() {
        state = ConnectionState.CLOSED
    }

    override fun isReady() = state == ConnectionState.CONNECTED

    override fun getConnectionState() = state

    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) =
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), products.toList())

    /**
     * owned is looked up by params.zza(), and an absent key yields an empty list; the reply is a
     * copy, so later edits to owned do not change it.
     */
    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned[params.zza()].orEmpty().toList())

    // The outcome comes later, as from the Play purchase sheet.
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // nextPurchase is read now, so changing it after the launch does not alter this flow; it
        // is never cleared, so each launch completes with the same purchase until a test resets
        // it.
        val purchase = nextPurchase
        Thread {
            // The listener fires after 200 ms on this new thread, so tests must wait for it.
            Thread.sleep(200)
            if (purchase == null) purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
            else purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), listOf(purchase))
        }.start()
        return result(BillingResponseCode.OK)
    }

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        // Tokens are appended in call order, duplicates included, and the reply comes
        // synchronously.
        acknowledged += params.purchaseToken
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK))
    }

    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        consumed += params.purchaseToken
        listener.onConsumeResponse(result(BillingResponseCode.OK), params.purchaseToken)
    }

    /**
     * Always answers FEATURE_NOT_SUPPORTED, so any feature gated on this check stays off.
     */
    override fun isFeatureSupported(feature: String) = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)
    override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener) = unsupported()
    override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener) = unsupported()
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = unsupported()
    override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) = unsupported()
    override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) = unsupported()
    override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) = unsupported()
    override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) = unsupported()
    override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) = unsupported()
    override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = unsupported()
    override fun queryPurchaseHistoryAsync(t: String, l: PurchaseHistoryResponseListener) = unsupported()
    override fun queryPurchasesAsync(t: String, l: PurchasesResponseListener) = unsupported()
    override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = unsupported()

    private fun unsupported(): Nothing = throw UnsupportedOperationException()

    companion object {
        // Builds a result that carries only the response code.
        fun result(code: Int): BillingResult = BillingResult.newBuilder().setResponseCode(code).build()

        fun productDetails(json: String) = ProductDetails(json)
    }
}
