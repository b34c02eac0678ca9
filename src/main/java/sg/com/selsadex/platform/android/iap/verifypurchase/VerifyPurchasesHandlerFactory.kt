package sg.com.selsadex.platform.android.iap.verifypurchase

import android.content.Context
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.iap.IAPClient
import sg.com.selsadex.platform.android.iap.purchasequery.QueryPurchasesHandler

/**
 * The when has no else branch, so adding a route to BackendServiceRoute will not compile until it
 * is mapped here.
 */
internal object VerifyPurchasesHandlerFactory {

    /**
     * Creates an appropriate implementation of [PurchaseVerifier] based on the specified [IAPClient.BackendServiceRoute].
     *
     * This factory isolates the logic for choosing between the different purchase verification services (BaaS, IDPF)
     * and correctly injects all required dependencies for each handler.
     *
     * @param context The application context, required by handlers that need to perform operations like retrieving device information.
     * @param logger An instance of the internal logger for logging purchase verification messages and errors.
     * @param logTag A tag for log messages to identify the source of logs.
     * @param backendServiceRoute The selected backend route (BAAS or IDPF) that determines which verifier implementation will be created.
     * @param queryPurchasesHandler A [QueryPurchasesHandler] for handling purchase-related queries and operations.
     * @return An implementation of [PurchaseVerifier] that matches the provided `backendServiceRoute` and is ready to process purchase verification requests.
     */
    fun create(
        context: Context,
        logger: AndroidLogger,
        logTag: String,
        backendServiceRoute: IAPClient.BackendServiceRoute,
        queryPurchasesHandler: QueryPurchasesHandler
    ): PurchaseVerifier {
        return when (backendServiceRoute) {
            // Both handlers use their default service clients. They cannot verify anything until
            // onConfigChanged supplies a config, because bulkVerifyPurchases throws until then.
            IAPClient.BackendServiceRoute.BAAS -> BaasVerifyPurchasesHandler(
                context,
                logger,
                logTag,
                queryPurchasesHandler
            )

            // Takes no Context, because the IDPF request is built from the parameters alone,
            // without device information.
            IAPClient.BackendServiceRoute.IDPF -> IdpfVerifyPurchasesHandler(
                logger,
                logTag,
                queryPurchasesHandler
            )
        }
    }
}
