/*
 * Stands in for IAPClient in tests by recording the arguments of each call and returning a result
 * the test chose in advance, without reaching any billing service. Each interface method has a
 * holder object with a `parameters` snapshot, an `expectedResult`, or both. A test sets
 * `expectedResult` before running the code under test, then reads `parameters` afterwards. Each
 * call replaces the previous snapshot, so only the latest call is visible. Config is kept in
 * memory, and the lifecycle passed to installInLifecycle is only stored.
 */
package sg.com.selsadex.platform.android.iap.testing

import android.app.Activity
import androidx.lifecycle.Lifecycle
import org.jetbrains.annotations.TestOnly
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger
import sg.com.selsadex.platform.android.iap.IAPClient
import sg.com.selsadex.platform.android.iap.IAPConfig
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
 * Every holder is a public `val` created once per fake, so results configured on it last for the
 * whole lifetime of this instance.
 */
@TestOnly
public class FakeIAPClient : IAPClient {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // =============================================================================================
    // TESTING UTILITY CLASSES
    // =============================================================================================
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @TestOnly
    public class LaunchPurchaseFlow {

        /**
         * The defaults describe a call that has not happened yet, but they are indistinguishable
         * from a real call made with an empty product id and null tokens.
         */
        @TestOnly
        public data class LaunchPurchaseFlowParameters(
            val productId: String = "", val jwtToken: String? = null, val subscriptionToken: String? = null
        )

        /**
         * Because the setter is internal, only this module's fake methods write the snapshot;
         * tests in other modules can read it but not assign it.
         */
        public var parameters: LaunchPurchaseFlowParameters = LaunchPurchaseFlowParameters()
            internal set
        /**
         * Until a test assigns a result, the method returns an Unknown error whose message names
         * the method, so a missing setup shows up in the returned value rather than as an
         * exception.
         */
        public var expectedResult: PurchaseResult = PurchaseResult.Error(type = PurchaseResult.Error.ErrorType.Unknown, message =  "No result set for launchPurchaseFlow")
    }

    @TestOnly
    public class VerifyActivePurchases {
        @TestOnly
        public data class VerifyActivePurchasesParameters(
            val jwtToken: String? = null
        )
        /**
         * Holds the token from the most recent verifyActivePurchases call; null both before any
         * call and when null was passed.
         */
        public var parameters: VerifyActivePurchasesParameters = VerifyActivePurchasesParameters()
            internal set
        public var expectedResult: VerifyPurchasesResult = VerifyPurchasesResult.Error(type = VerifyPurchasesResult.Error.ErrorType.Unknown, message = "No result set for verifyActivePurchases")
    }

    @TestOnly
    public class LinkPurchases {
        @TestOnly
        public data class LinkPurchasesParameters(
            val jwtToken: String = "", val purchases: List<Purchase> = listOf()
        )
        /**
         * Stores the caller's list reference as given; the list is not copied here.
         */
        public var parameters: LinkPurchasesParameters = LinkPurchasesParameters()
            internal set
        public var expectedResult: LinkPurchasesResult = LinkPurchasesResult.Error(type = LinkPurchasesResult.Error.ErrorType.Unknown, message = "No result set for linkPurchases")
    }

    @TestOnly
    public class QueryPurchases {
        /**
         * Has no parameters snapshot because queryPurchases takes no arguments, so only the
         * returned result can be configured.
         */
        public var expectedResult: QueryPurchasesResult = QueryPurchasesResult.Error(type = QueryPurchasesResult.Error.ErrorType.Unknown, message = "No result set for queryPurchases")
    }

    @TestOnly
    public class QueryProducts {
        @TestOnly
        public data class QueryProductsParameters(
            val productIds: List<String> = listOf(), val productType: ProductType = ProductType.Unknown
        )
        public var parameters: QueryProductsParameters = QueryProductsParameters()
            internal set
        public var expectedResult: QueryProductsResult = QueryProductsResult.Error(type = QueryProductsResult.Error.ErrorType.Unknown, message = "No result set for queryProducts")
    }

    /**
     * Has no expectedResult because restorePurchases returns nothing; tests can only check which
     * product id was requested.
     */
    @TestOnly
    public class RestorePurchases() {
        @TestOnly
        public data class RestorePurchasesParameters(
            val productId: String? = null
        )
        public var parameters: RestorePurchasesParameters = RestorePurchasesParameters()
            internal set
    }

    @TestOnly
    public class ConsumeOneTimePurchase {
        @TestOnly
        public data class ConsumeOneTimePurchaseParameters(
            val product: Product? = null
        )
        /**
         * The product is nullable only so the pre-call default can be null, since
         * consumeOneTimePurchase always receives a non-null Product.
         */
        public var parameters: ConsumeOneTimePurchaseParameters = ConsumeOneTimePurchaseParameters()
            internal set
        public var expectedResult: ConsumeProductResult = ConsumeProductResult.Error(errorType = ConsumeProductResult.Error.ErrorType.Unknown, message = "No result set for consumeOneTimePurchase")
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // =============================================================================================
    // FAKE IAP CLIENT IMPLEMENTATION
    // =============================================================================================
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public val launchPurchaseFlow: LaunchPurchaseFlow = LaunchPurchaseFlow()
    public val verifyActivePurchases: VerifyActivePurchases = VerifyActivePurchases()
    public val linkPurchases: LinkPurchases = LinkPurchases()
    public val queryPurchases: QueryPurchases = QueryPurchases()
    public val queryProducts: QueryProducts = QueryProducts()
    public val restorePurchases: RestorePurchases = RestorePurchases()
    public val consumeOneTimePurchase: ConsumeOneTimePurchase = ConsumeOneTimePurchase()

    /**
     * Stays null until installInLifecycle runs. No observer is registered, so the fake never
     * reacts to lifecycle events.
     */
    public var installedInLifecycle: Lifecycle? = null

    override fun installInLifecycle(lifecycle: Lifecycle) {
        installedInLifecycle = lifecycle
    }

    /**
     * The activity is ignored and not recorded; only the product id and the two tokens are
     * captured.
     */
    override suspend fun launchPurchaseFlow(activity: Activity, productId: String, jwtToken: String?, subscriptionToken: String?): PurchaseResult {
        launchPurchaseFlow.parameters = LaunchPurchaseFlow.LaunchPurchaseFlowParameters(productId, jwtToken, subscriptionToken)
        return launchPurchaseFlow.expectedResult
    }

    override suspend fun verifyActivePurchases(jwtToken: String?): VerifyPurchasesResult {
        verifyActivePurchases.parameters = VerifyActivePurchases.VerifyActivePurchasesParameters(jwtToken)
        return verifyActivePurchases.expectedResult
    }

    override suspend fun linkPurchases(jwtToken: String, purchases: List<Purchase>): LinkPurchasesResult {
        linkPurchases.parameters = LinkPurchases.LinkPurchasesParameters(jwtToken, purchases)
        return linkPurchases.expectedResult
    }

    /**
     * Records nothing and only returns the configured result.
     */
    override suspend fun queryPurchases(): QueryPurchasesResult {
        return queryPurchases.expectedResult
    }

    override suspend fun queryProducts(productIds: List<String>, productType: ProductType): QueryProductsResult {
        queryProducts.parameters = QueryProducts.QueryProductsParameters(productIds, productType)
        return queryProducts.expectedResult
    }

    /**
     * Not suspending, and has no result, so recording the product id is its only effect.
     */
    override fun restorePurchases(productId: String?) {
        restorePurchases.parameters = RestorePurchases.RestorePurchasesParameters(productId)
    }

    override suspend fun consumeOneTimePurchase(product: Product): ConsumeProductResult {
        consumeOneTimePurchase.parameters = ConsumeOneTimePurchase.ConsumeOneTimePurchaseParameters(product)
        return consumeOneTimePurchase.expectedResult
    }

    /**
     * Starts from a default-constructed IAPConfig, so getConfig works before any config has been
     * set.
     */
    private var config : IAPConfig = IAPConfig()
    override fun getConfig(): IAPConfig = config
    /**
     * Replaces the stored reference and returns this fake, so setup calls can be chained.
     */
    override fun setConfig(config: IAPConfig): FakeIAPClient {
        this.config = config
        return this
    }
    /**
     * Hands the currently stored config object to the block instead of a copy, so any change the
     * block makes is visible through getConfig.
     */
    override fun updateConfig(block: IAPConfig.() -> Unit): FakeIAPClient {
        block(config)
        return this
    }

    /**
     * Builds a new TimberLogger on every call instead of keeping one instance.
     */
    override fun getLogger(): AndroidLogger = TimberLogger()
}
