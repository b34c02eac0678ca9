package sg.com.selsadex.platform.android.iap

import android.app.Activity
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchasesUpdatedListener
import java.io.IOException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.iap.acknowledgepurchase.AcknowledgePurchasesHandlerImpl
import sg.com.selsadex.platform.android.iap.connectionhandler.BillingClientHandler
import sg.com.selsadex.platform.android.iap.consumeproduct.ConsumeProductHandlerImpl
import sg.com.selsadex.platform.android.iap.core.ConsumeProductResult
import sg.com.selsadex.platform.android.iap.core.LinkPurchasesResult
import sg.com.selsadex.platform.android.iap.core.Product
import sg.com.selsadex.platform.android.iap.core.ProductType
import sg.com.selsadex.platform.android.iap.core.Purchase
import sg.com.selsadex.platform.android.iap.core.PurchaseResult
import sg.com.selsadex.platform.android.iap.core.QueryProductsResult
import sg.com.selsadex.platform.android.iap.core.QueryPurchasesResult
import sg.com.selsadex.platform.android.iap.core.VerifyPurchasesResult
import sg.com.selsadex.platform.android.iap.linkpurchase.LinkPurchasesHandlerImpl
import sg.com.selsadex.platform.android.iap.productquery.ProductQueryRepositoryImpl
import sg.com.selsadex.platform.android.iap.purchaseflow.PurchaseFlowHandlerImpl
import sg.com.selsadex.platform.android.iap.purchasequery.QueryPurchasesHandlerImpl
import sg.com.selsadex.platform.android.iap.verifypurchase.VerifyPurchasesHandlerFactory

/**
 * The [IAPClient] over Google Play Billing. [createBillingClient] builds the client that reports
 * purchase updates to the given listener (the Play client by default).
 */
class IAPClientImpl(
    context: Context,
    private val logger: AndroidLogger,
    serviceRoute: IAPClient.BackendServiceRoute,
    createBillingClient: (Context, PurchasesUpdatedListener) -> BillingClient = ::playBillingClient,
) : IAPClient {

    private val connectionHandler = BillingClientHandler(logger, LOG_TAG)
    private val queryPurchasesHandler = QueryPurchasesHandlerImpl(logger, LOG_TAG, connectionHandler)
    private val productQueryRepository = ProductQueryRepositoryImpl(logger, LOG_TAG, connectionHandler)
    private val verifyPurchasesHandler =
        VerifyPurchasesHandlerFactory.create(context, logger, LOG_TAG, serviceRoute, queryPurchasesHandler)
    private val acknowledgePurchasesHandler = AcknowledgePurchasesHandlerImpl(logger, LOG_TAG, connectionHandler)
    private val purchaseFlowHandler =
        PurchaseFlowHandlerImpl(logger, LOG_TAG, connectionHandler, verifyPurchasesHandler, acknowledgePurchasesHandler)
    private val consumeProductHandler = ConsumeProductHandlerImpl(logger, LOG_TAG, connectionHandler)
    private val linkPurchasesHandler = LinkPurchasesHandlerImpl()
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, e ->
            logger.withTag(LOG_TAG).error(e, "Restoring purchases failed.")
        },
    )
    private var config = IAPConfig()

    init {
        connectionHandler.setBillingClient(createBillingClient(context, purchaseFlowHandler.purchasesUpdatedListener))
    }

    override fun installInLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) = connectionHandler.start()

            override fun onResume(owner: LifecycleOwner) {
                connectionHandler.start()
                restorePurchases()
            }

            override fun onDestroy(owner: LifecycleOwner) = connectionHandler.end()
        })
    }

    override suspend fun launchPurchaseFlow(
        activity: Activity,
        productId: String,
        jwtToken: String?,
        subscriptionToken: String?,
    ): PurchaseResult {
        val productDetails = productQueryRepository.lastFetchedProductDetails(productId)
            ?: return PurchaseResult.Error(
                PurchaseResult.Error.ErrorType.ProductDetailsNotFound,
                "No product details for $productId: query the products first.",
            )
        return purchaseFlowHandler.launchPurchaseFlow(activity, productDetails, config, jwtToken, subscriptionToken)
    }

    override suspend fun verifyActivePurchases(jwtToken: String?): VerifyPurchasesResult =
        verifyPurchasesHandler.verifyActivePurchases(config, jwtToken)

    override suspend fun linkPurchases(jwtToken: String, purchases: List<Purchase>): LinkPurchasesResult = try {
        linkPurchasesHandler.linkPurchases(jwtToken, purchases, config)
    } catch (e: IOException) {
        LinkPurchasesResult.Error(LinkPurchasesResult.Error.ErrorType.NetworkError, e.toString())
    }

    override suspend fun queryPurchases(): QueryPurchasesResult = queryPurchasesHandler.queryPurchases()

    override suspend fun queryProducts(productIds: List<String>, productType: ProductType): QueryProductsResult =
        productQueryRepository.queryProducts(productIds, productType)

    override fun restorePurchases(productId: String?) {
        scope.launch {
            val owned = when (val result = queryPurchasesHandler.queryPurchases()) {
                is QueryPurchasesResult.Success -> result.purchases.filter { productId == null || it.productId == productId }
                is QueryPurchasesResult.Error -> return@launch logger.withTag(LOG_TAG).warn("Cannot restore: $result")
            }
            when (val result = verifyPurchasesHandler.verifyPurchases(owned, config, null)) {
                is VerifyPurchasesResult.Success -> acknowledgePurchasesHandler.acknowledgePurchases(result.purchases)
                is VerifyPurchasesResult.Error -> logger.withTag(LOG_TAG).warn("Restored purchases not verified: $result")
            }
        }
    }

    override suspend fun consumeOneTimePurchase(product: Product): ConsumeProductResult =
        consumeProductHandler.consumeOneTimePurchase(product)

    override fun getConfig(): IAPConfig = config

    override fun setConfig(config: IAPConfig): IAPClient {
        this.config = config
        return this
    }

    // Changes a copy, so the verifiers see a new config and apply it.
    override fun updateConfig(block: IAPConfig.() -> Unit): IAPClient = setConfig(config.copy().apply(block))

    override fun getLogger(): AndroidLogger = logger

    private companion object {
        const val LOG_TAG = "IAPClient"

        fun playBillingClient(context: Context, listener: PurchasesUpdatedListener): BillingClient =
            BillingClient.newBuilder(context)
                .setListener(listener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
    }
}
