/*
 * Base class for purchase verifiers: it runs the shared checks and developer testing options, then
 * leaves the real verification to subclasses through bulkVerifyPurchases. verifyActivePurchases
 * fetches purchases through the query handler and passes a successful list to verifyPurchases.
 * verifyPurchases steps in a fixed order: empty-list shortcut, config validation, config-change
 * notification, optional delay, forced failure, forced success, and finally the bulk call. The
 * only mutable state is the last config seen, which is kept across calls.
 */
package sg.com.selsadex.platform.android.iap.verifypurchase

import kotlinx.coroutines.delay
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.iap.IAPConfig
import sg.com.selsadex.platform.android.iap.core.Purchase
import sg.com.selsadex.platform.android.iap.core.QueryPurchasesResult
import sg.com.selsadex.platform.android.iap.core.VerifyPurchasesResult
import sg.com.selsadex.platform.android.iap.purchasequery.QueryPurchasesHandler
import kotlin.time.Duration

abstract class AbstractVerifyPurchasesHandler(
    private val logger: AndroidLogger,
    private val logTag: String,
    private val queryPurchasesHandler: QueryPurchasesHandler,
) : PurchaseVerifier {

    /**
     * Last config passed to [onConfigChanged].
     */
    private var config: IAPConfig = IAPConfig()

    override suspend fun verifyActivePurchases(
        config: IAPConfig,
        token: String?,
    ): VerifyPurchasesResult {
        val result = queryPurchasesHandler.queryPurchases()
        // A query error is converted into a verification error, so subclasses are never called.
        return when (result) {
            is QueryPurchasesResult.Success -> verifyPurchases(result.purchases, config, token)
            is QueryPurchasesResult.Error -> VerifyPurchasesResult.Error.fromQueryResult(result)
        }
    }

    override suspend fun verifyPurchases(
        list: List<Purchase>,
        config: IAPConfig,
        token: String?,
    ): VerifyPurchasesResult {
        // This runs before config validation, so an empty list succeeds even with an invalid
        // config, and onConfigChanged is not called.
        if (list.isEmpty()) {
            logger.forTag(logTag).info("No purchases to verify. Returning success with an empty list.")
            return VerifyPurchasesResult.Success(emptyList())
        }
        // A non-null validation message ends the call with InvalidConfig before the config is
        // stored, so an invalid config never reaches onConfigChanged.
        config.validationError()?.let { error ->
            return VerifyPurchasesResult.Error(
                VerifyPurchasesResult.Error.ErrorType.InvalidConfig,
                error,
            )
        }
        // onConfigChanged runs only when the config differs by equals from the last one seen. The
        // starting value is IAPConfig(), so passing a config equal to that default never triggers
        // it.
        if (this.config != config) {
            this.config = config
            onConfigChanged(config)
        }

        val testingOptions = config.verificationSettings().testingOptions
        // Only a positive delay suspends the call; zero or negative durations skip it.
        if (testingOptions.delay > Duration.ZERO) {
            logger.forTag(logTag).debug("Simulating delay of ${testingOptions.delay} before verifying purchases.")
            delay(testingOptions.delay)
        }

        // alwaysFail is checked before alwaysSucceed, so it wins when both are set.
        if (testingOptions.alwaysFail) {
            return VerifyPurchasesResult.Error(
                VerifyPurchasesResult.Error.ErrorType.DeveloperInitiated,
                """
                        DeveloperTestingOptions to always fail verifications is enabled.
                        """.trimIndent(),
            )
        }

        if (testingOptions.alwaysSucceed) {
            // The input list is returned unverified, together with the configured test response.
            return VerifyPurchasesResult.Success(
                list,
                testResponse = testingOptions.testResponse,
            )
        }

        // A null token reaches subclasses as an empty string.
        return bulkVerifyPurchases(list, config, token.orEmpty())
    }

    /**
     * Called only with a non-empty list and a config that passed validation.
     */
    protected abstract suspend fun bulkVerifyPurchases(
        purchases: List<Purchase>,
        config: IAPConfig,
        authToken: String,
    ): VerifyPurchasesResult

    /**
     * Called with the new config before bulkVerifyPurchases, within the same verifyPurchases call.
     */
    protected abstract fun onConfigChanged(iapConfig: IAPConfig)
}
