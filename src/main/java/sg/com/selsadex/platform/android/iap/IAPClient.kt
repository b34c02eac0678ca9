package sg.com.selsadex.platform.android.iap

import android.app.Activity
import androidx.lifecycle.Lifecycle
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.iap.core.ConsumeProductResult
import sg.com.selsadex.platform.android.iap.core.LinkPurchasesResult
import sg.com.selsadex.platform.android.iap.core.Product
import sg.com.selsadex.platform.android.iap.core.ProductType
import sg.com.selsadex.platform.android.iap.core.Purchase
import sg.com.selsadex.platform.android.iap.core.PurchaseResult
import sg.com.selsadex.platform.android.iap.core.QueryProductsResult
import sg.com.selsadex.platform.android.iap.core.QueryPurchasesResult
import sg.com.selsadex.platform.android.iap.core.VerifyPurchasesResult

/**
 * In-app purchases through Google Play Billing, verified with the purchase backend.
 */
interface IAPClient {

    /** The backend that verifies purchases. */
    enum class BackendServiceRoute { BAAS, IDPF }

    /** Connects billing with the lifecycle and verifies the active purchases on each resume. */
    fun installInLifecycle(lifecycle: Lifecycle)

    /** Buys a product fetched before by [queryProducts]; [subscriptionToken] picks the offer. */
    suspend fun launchPurchaseFlow(
        activity: Activity,
        productId: String,
        jwtToken: String? = null,
        subscriptionToken: String? = null,
    ): PurchaseResult

    suspend fun verifyActivePurchases(jwtToken: String? = null): VerifyPurchasesResult

    suspend fun linkPurchases(jwtToken: String, purchases: List<Purchase>): LinkPurchasesResult

    suspend fun queryPurchases(): QueryPurchasesResult

    suspend fun queryProducts(productIds: List<String>, productType: ProductType): QueryProductsResult

    /** Verifies and acknowledges the owned purchases (of [productId] only, when given) in the background. */
    fun restorePurchases(productId: String? = null)

    suspend fun consumeOneTimePurchase(product: Product): ConsumeProductResult

    fun getConfig(): IAPConfig

    fun setConfig(config: IAPConfig): IAPClient

    fun updateConfig(block: IAPConfig.() -> Unit): IAPClient

    fun getLogger(): AndroidLogger
}
