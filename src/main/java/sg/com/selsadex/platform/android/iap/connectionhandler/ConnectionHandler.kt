package sg.com.selsadex.platform.android.iap.connectionhandler

import com.android.billingclient.api.BillingClient

/**
 * Holds the billing client and its connection; [readyClient] is null until the client is ready.
 */
interface ConnectionHandler {
    fun setBillingClient(billingClient: BillingClient): ConnectionHandler

    fun readyClient(): BillingClient?

    fun start()

    fun end()
}
