/*
 * Wraps a BillingClient that must be supplied through setBillingClient first; until then the field
 * is null, so start and end only log and readyClient returns null. start opens a connection only
 * while the client is not ready, and the listener just logs setup results and disconnections.
 * readyClient hands out the client only while it reports ready.
 */
package sg.com.selsadex.platform.android.iap.connectionhandler

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger

class BillingClientHandler(
    private val logger: AndroidLogger,
    private val logTag: String,
) : ConnectionHandler {

    private var billingClient: BillingClient? = null

    private val listener: BillingClientStateListener =
        object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        logger.forTag(logTag).debug("Billing client connected!")
                    }
                    else -> {
                        logger.forTag(logTag).error("Billing client failed to connect: $billingResult")
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                logger.forTag(logTag).debug("Billing client disconnected!")
            }
        }

    /**
     * Returns this so setup can be chained, for example setBillingClient(client).start().
     */
    override fun setBillingClient(billingClient: BillingClient): ConnectionHandler {
        this.billingClient = billingClient
        return this
    }

    override fun readyClient(): BillingClient? {
        if (!isReady) {
            logger.forTag(logTag).error("BillingClient is not ready. ConnectionState = $connectionState.")
            return null
        }
        return billingClient
    }

    /**
     * With no client set, the state is built from code 0.
     */
    val connectionState: BillingClientConnectionState
        get() = BillingClientConnectionState.fromCode(billingClient?.connectionState ?: 0)

    val isReady: Boolean
        get() = billingClient?.isReady ?: false

    override fun start() {
        if (!isReady) {
            logger.forTag(logTag).debug("Starting BillingClient connection...")
            // The setup result arrives later in the listener, which only logs it, so a failed
            // connection is not retried here.
            billingClient?.startConnection(listener)
        }
    }

    override fun end() {
        logger.forTag(logTag).debug("Ending BillingClient connection...")
        // The field keeps the client after this call.
        billingClient?.endConnection()
    }
}
