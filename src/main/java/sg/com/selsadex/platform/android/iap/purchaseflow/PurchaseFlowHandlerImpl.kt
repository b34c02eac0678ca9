/*
 * Runs one Google Play purchase at a time and returns its final result to the caller.
 * launchPurchaseFlow claims an atomic in-progress flag, stores the config and user id, and opens
 * the billing screen on the main dispatcher. It then suspends until the billing client calls
 * purchasesUpdatedListener. The listener handles the update on a background scope, sending
 * successful purchases through verification and then acknowledgement, and resumes the stored
 * continuation with the outcome. resetPurchaseState clears the flag and continuation when a flow
 * ends, so a later call can start.
 */
package sg.com.selsadex.platform.android.iap.purchaseflow

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesUpdatedListener
import sg.com.selsadex.platform.android.iap.connectionhandler.ConnectionHandler
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.iap.IAPConfig
import sg.com.selsadex.platform.android.iap.acknowledgepurchase.AcknowledgePurchasesHandlerImpl
import sg.com.selsadex.platform.android.iap.acknowledgepurchase.AcknowledgePurchasesResult
import sg.com.selsadex.platform.android.iap.acknowledgepurchase.PurchaseAcknowledger
import sg.com.selsadex.platform.android.iap.core.Purchase
import sg.com.selsadex.platform.android.iap.core.PurchaseResult
import sg.com.selsadex.platform.android.iap.core.VerifyPurchasesResult
import sg.com.selsadex.platform.android.iap.verifypurchase.PurchaseVerifier

/**
 * The default background scope uses a SupervisorJob, so one failed listener coroutine does not
 * cancel the scope for later updates. Its uncaught exceptions go to PurchaseFlowExceptionHandler.
 * The main dispatcher is a parameter so the thread used for the launch call can be replaced.
 */
internal class PurchaseFlowHandlerImpl(
    private val logger: AndroidLogger,
    private val logTag: String,
    private val connectionHandler: ConnectionHandler,
    private val verifyPurchasesHandler: PurchaseVerifier,
    private val acknowledgePurchasesHandler: PurchaseAcknowledger = AcknowledgePurchasesHandlerImpl(
        logger = logger,
        logTag = logTag,
        connectionHandler = connectionHandler,
    ),
    private val backgroundScope: CoroutineScope = CoroutineScope(
        SupervisorJob() + PurchaseFlowExceptionHandler(logger, logTag) + Dispatchers.Default,
    ),
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : PurchaseFlowHandler {

    /**
     * Set only while a caller is suspended after the billing screen opened successfully. When it
     * is null, a listener update is still verified and acknowledged, but its result reaches no
     * caller.
     */
    private var purchaseContinuation: CancellableContinuation<PurchaseResult>? = null
    /**
     * compareAndSet(false, true) lets exactly one concurrent caller claim the flow; the other
     * callers get ExistingPurchaseInProgress.
     */
    private val purchaseInProgress = AtomicBoolean(false)
    /**
     * Written by launchPurchaseFlow and read later by verifyPurchases in the listener's background
     * coroutine, so it holds the values of the most recent valid call.
     */
    private var config: IAPConfig = IAPConfig()
    private var userId: String? = null

    override val purchasesUpdatedListener: PurchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, playPurchases ->
            backgroundScope.launch {
                // A null purchase list becomes empty; with an OK response code, that leads to the
                // Unknown "no purchases were found" error.
                val purchases = playPurchases.orEmpty().map { Purchase.fromPlayPurchase(it) }
                val purchaseResult = handlePurchasesUpdate(billingResult, purchases)
                // The safe call means an update with no waiting caller is computed and then
                // dropped.
                purchaseContinuation?.resume(purchaseResult)
            }.invokeOnCompletion { cause ->
                // Runs whether the update handling returned or threw, so the in-progress flag is
                // cleared once the listener's coroutine completes; a waiting caller gets the failure.
                val type = if (cause is IOException) PurchaseResult.Error.ErrorType.NetworkError else PurchaseResult.Error.ErrorType.Unknown
                // For example, a thrown IOException resumes the caller with NetworkError and the
                // exception's toString as the message; a normal completion has a null cause and
                // resumes nothing here.
                cause?.let { purchaseContinuation?.resume(PurchaseResult.Error(type, it.toString())) }
                resetPurchaseState()
            }
        }

    override suspend fun launchPurchaseFlow(
        activity: Activity,
        productDetails: ProductDetails,
        config: IAPConfig,
        userId: String?,
        offerToken: String?,
    ): PurchaseResult {
        // Check if another purchase is already in progress
        if (!purchaseInProgress.compareAndSet(false, true)) {
            // Returns without touching the flag, because that flag belongs to the flow that is
            // already running.
            val errorMessage = "Another purchase is already in progress."
            return PurchaseResult.Error(
                type = PurchaseResult.Error.ErrorType.ExistingPurchaseInProgress,
                message = errorMessage,
            )
        }

        // This call claimed the flag, so it must release it before returning the validation
        // message as InvalidConfig.
        config.validationError()?.let {
            resetPurchaseState()
            return PurchaseResult.Error(
                type = PurchaseResult.Error.ErrorType.InvalidConfig,
                message = it,
            )
        }
        // Stored only after validation, so an invalid config never replaces the values a pending
        // listener will use.
        this.config = config
        this.userId = userId

        // A null client gives BillingClientNotReady without opening any billing screen.
        val billingClient = connectionHandler.readyClient()
        val result = billingClient
            ?.let { client ->
                val billingFlowParams = buildBillingFlowParams(productDetails, offerToken)
                initiatePurchaseFlow(
                    activity = activity,
                    billingClient = client,
                    billingFlowParams = billingFlowParams,
                )
            }
            ?: PurchaseResult.Error(
                type = PurchaseResult.Error.ErrorType.BillingClientNotReady,
                message = "Billing client is not ready. Cannot launch purchase flow.",
            )

        // Reached after either branch; on the OK path, this happens only once the listener has
        // resumed the continuation.
        resetPurchaseState()

        return result
    }

    /**
     * A blank offer token is treated as absent, so "" or " " adds no token. The params always hold
     * a single product.
     */
    private fun buildBillingFlowParams(
        productDetails: ProductDetails,
        offerToken: String?,
    ): BillingFlowParams {
        // Build ProductDetailsParams
        val productDetailsParams =
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)

        // Add offer token if provided
        offerToken?.takeIf { it.isNotBlank() }?.let { productDetailsParams.setOfferToken(it) }

        // Create billing flow params
        return BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams.build())).build()
    }

    private suspend fun initiatePurchaseFlow(
        activity: Activity,
        billingClient: BillingClient,
        billingFlowParams: BillingFlowParams,
    ): PurchaseResult {
        // launchBillingFlow takes an Activity and opens the purchase screen, so it is called on
        // the main dispatcher; the coroutine resumes on its own context afterward.
        val billingResult = withContext(mainDispatcher) {
            billingClient.launchBillingFlow(
                activity,
                billingFlowParams,
            )
        }

        return when (billingResult.responseCode) {
            // OK only means the screen was shown. The real outcome comes later through
            // purchasesUpdatedListener, which resumes the continuation stored here. If the caller
            // is cancelled first, the flag is released so a new flow can begin.
            BillingClient.BillingResponseCode.OK -> {
                // Wait for the purchases update listener to deliver the result
                suspendCancellableCoroutine { continuation ->
                    purchaseContinuation = continuation

                    // Handle continuation cancellation
                    continuation.invokeOnCancellation {
                        resetPurchaseState()
                    }
                }
            }

            // Cancelling at launch returns at once, without waiting for the listener.
            BillingClient.BillingResponseCode.USER_CANCELED -> PurchaseResult.Cancelled

            else -> {
                logger.withTag(logTag)
                    .error(
                        """
                    Failed to launch purchase flow: ${billingResult.debugMessage}. 
                    Response code: ${billingResult.responseCode}.
                    """.trimIndent(),
                    )

                // Any other launch code is turned into an error by fromBillingResult after
                // logging.
                PurchaseResult.Error.fromBillingResult(billingResult)
            }
        }
    }

    /**
     * Maps the listener's response code to a result. Only OK goes on to verification; cancellation
     * and other codes return without calling the verifier or acknowledger.
     */
    private suspend fun handlePurchasesUpdate(
        billingResult: BillingResult,
        purchases: List<Purchase>,
    ): PurchaseResult {
        return when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // OK with an empty list counts as a failure, because nothing can be verified or
                // acknowledged.
                if (purchases.isNotEmpty()) {
                    verifyPurchases(purchases)
                } else {
                    PurchaseResult.Error(
                        type = PurchaseResult.Error.ErrorType.Unknown,
                        message = "Purchase completed, but no purchases were found to verify.",
                    )
                }
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                PurchaseResult.Cancelled
            }

            else -> {
                logger.withTag(logTag)
                    .error(
                        """
                    Purchase failed: ${billingResult.debugMessage}. 
                    Response code: ${billingResult.responseCode}.
                    """.trimIndent(),
                    )

                PurchaseResult.Error.fromBillingResult(billingResult)
            }
        }
    }

    /**
     * Uses the config and userId stored by launchPurchaseFlow. A verification error stops the flow
     * before acknowledgement, so unverified purchases are never acknowledged here.
     */
    private suspend fun verifyPurchases(purchases: List<Purchase>): PurchaseResult {
        return when (val result = verifyPurchasesHandler.verifyPurchases(purchases, config, userId)) {
            is VerifyPurchasesResult.Success -> {
                acknowledgePurchases(result)
            }

            is VerifyPurchasesResult.Error -> {
                logger.withTag(logTag)
                    .error(
                        """
                        Purchase verification failed: ${result.message}. 
                        Error type: ${result.type}.
                        """.trimIndent(),
                    )

                PurchaseResult.Error(
                    type = PurchaseResult.Error.ErrorType.VerificationFailed,
                    message = result.message,
                )
            }
        }
    }

    private suspend fun acknowledgePurchases(verifiedPurchases: VerifyPurchasesResult.Success): PurchaseResult {
        return when (
            val result =
                acknowledgePurchasesHandler.acknowledgePurchases(verifiedPurchases.purchases)
        ) {
            is AcknowledgePurchasesResult.Success -> {
                // Combines the purchases returned by acknowledgement with the token and account
                // fields taken from the verification result.
                PurchaseResult.Success(
                    purchases = result.purchases,
                    token = verifiedPurchases.token,
                    aoVisitorId = verifiedPurchases.aoVisitorId,
                    userType = verifiedPurchases.userType,
                    visitorCategory = verifiedPurchases.visitorCategory,
                    serviceFlags = verifiedPurchases.serviceFlags,
                    providerType = verifiedPurchases.providerType,
                    subscriberType = verifiedPurchases.subscriberType,
                    idpfPromptType = verifiedPurchases.idpfPromptType,
                )
            }

            is AcknowledgePurchasesResult.Error -> {
                logger.withTag(logTag)
                    .error(
                        """
                        Purchase acknowledgement failed: ${result.message}.
                        """.trimIndent(),
                    )

                // The acknowledger's message is wrapped in a longer sentence under the
                // AcknowledgementFailed type.
                PurchaseResult.Error(
                    type = PurchaseResult.Error.ErrorType.AcknowledgementFailed,
                    message = """
                        Failed to acknowledge purchase. ${result.message} was returned as an error.
                        """.trimIndent(),
                )
            }
        }
    }

    /**
     * Called on the config error, after a finished launch, on caller cancellation and after each
     * listener coroutine completes, so it may run more than once for one flow; repeated calls
     * leave the same cleared state.
     */
    private fun resetPurchaseState() {
        purchaseInProgress.set(false)
        purchaseContinuation = null
    }

    /**
     * Installed in the default background scope, where it only logs uncaught listener exceptions.
     * The listener's invokeOnCompletion separately passes such a failure to any waiting caller.
     */
    private class PurchaseFlowExceptionHandler(
        private val logger: AndroidLogger,
        private val logTag: String,
    ) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable,
        ) {
            logger.withTag(logTag)
                .error(
                    exception,
                    "An unexpected error occurred.",
                )
        }
    }
}
