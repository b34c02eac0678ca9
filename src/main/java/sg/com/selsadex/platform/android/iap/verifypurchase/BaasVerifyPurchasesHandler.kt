/*
 * Verifies a list of purchases against the BaaS backend by sending one request per purchase and
 * merging the outcomes into a single VerifyPurchasesResult. onConfigChanged must run first,
 * because it builds the service from the config's base URL, and bulkVerifyPurchases throws without
 * it. Each response goes through two checks: handleResponse checks the HTTP layer, then
 * convertResponse checks the status code inside the body. The service reference is the only state
 * kept between calls.
 */
package sg.com.selsadex.platform.android.iap.verifypurchase

import android.content.Context
import build.AndroidBuild
import build.DefaultAndroidBuild
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import lq.BaasServiceClient
import retrofit2.Response
import sg.com.selsadex.platform.android.iap.IAPConfig
import sg.com.selsadex.platform.android.iap.api.baas.BaasService
import sg.com.selsadex.platform.android.iap.api.baas.BaasServiceClientImpl
import sg.com.selsadex.platform.android.iap.api.baas.BaasVerifyPurchaseRequest
import sg.com.selsadex.platform.android.iap.api.baas.BaasVerifyPurchaseResponse
import sg.com.selsadex.platform.android.iap.core.Purchase
import sg.com.selsadex.platform.android.iap.core.VerifyPurchasesResult
import sg.com.selsadex.platform.android.iap.purchasequery.QueryPurchasesHandler

internal class BaasVerifyPurchasesHandler(
    private val context: Context,
    logger: AndroidLogger,
    logTag: String,
    queryPurchasesHandler: QueryPurchasesHandler,
    private val serviceClient: BaasServiceClient = BaasServiceClientImpl(),
    private val deviceAndroidBuild: AndroidBuild = DefaultAndroidBuild()
) : AbstractVerifyPurchasesHandler(logger, logTag, queryPurchasesHandler) {

    /**
     * Null until onConfigChanged runs, and replaced on every later config change.
     */
    private var baasService: BaasService? = null

    override suspend fun bulkVerifyPurchases(
        purchases: List<Purchase>,
        config: IAPConfig,
        authToken: String
    ): VerifyPurchasesResult {
        // An empty list fails fast, since the merge below would then have neither a success nor an
        // error to return.
        if (purchases.isEmpty()) {
            throw IllegalStateException("Purchases to verify cannot be empty.")
        }

        val service = baasService ?: throw IllegalStateException(
            """
            BaasVerifyPurchaseService is not initialized. 
            Ensure that onConfigChanged() is called with a valid IAPConfig before
            invoking verifyPurchases().
            """.trimIndent()
        )
        val successes = mutableListOf<VerifyPurchasesResult.Success>()
        var lastError: VerifyPurchasesResult.Error? = null
        // Purchases are verified one at a time in list order. A failure does not stop the loop,
        // and each new error overwrites the previous one.
        purchases.forEach { purchase ->
            val parameters = BaasVerifyPurchaseRequest.Companion.CreationParameters(
                config.deviceId,
                config.serviceCode,
                config.appName,
                purchase
            )
            val request = BaasVerifyPurchaseRequest.create(context, parameters, deviceAndroidBuild)
            val response = service.verifyPurchase(config.apiKey, request)
            when (val result = handleResponse(response, purchase)) {
                is VerifyPurchasesResult.Success -> successes.add(result)
                is VerifyPurchasesResult.Error -> lastError = result
            }
        }
        // One success is enough for the whole call to succeed, and failed purchases are simply
        // left out. For example, if A fails and B and C pass, the result lists B and C, and token
        // and the other shared fields come from B.
        return if(successes.isNotEmpty()) {
            val allPurchases = mutableListOf<Purchase>()
            successes.forEach {
                allPurchases.addAll(it.purchases)
            }
            successes.first().let {
                // Shared fields are taken from the first successful verification
                VerifyPurchasesResult.Success(
                    purchases = allPurchases,
                    token = it.token,
                    visitorCategory = it.visitorCategory,
                    serviceFlags = it.serviceFlags,
                    providerType = it.providerType,
                    subscriberType = it.subscriberType
                )
            }
        } else {
            // Reached only when every purchase failed, so the error returned belongs to the last
            // purchase in the list.
            lastError ?: throw IllegalStateException("All purchases failed verification, but no error was recorded.")
        }
    }

    override fun onConfigChanged(iapConfig: IAPConfig) {
        // The second argument is true only for the DEBUG build type.
        baasService = serviceClient.createService(
            iapConfig.baseUrl,
            iapConfig.buildType == IAPConfig.BuildType.DEBUG
        )
    }

    private fun handleResponse(
        response: Response<BaasVerifyPurchaseResponse>,
        purchase: Purchase
    ) : VerifyPurchasesResult {
        // isSuccessful covers only the HTTP status; the body's own code is checked in
        // convertResponse.
        return if (response.isSuccessful) {
            response.body()?.let { bodyParsed ->
                convertResponse(bodyParsed, purchase)
            }
                ?: VerifyPurchasesResult.Error(
                    VerifyPurchasesResult.Error.ErrorType.ServerError,
                    """
                    Response body is null for purchase with token: ${purchase.purchaseToken}
                    """.trimIndent()
                )
        } else {
            // For a non-2xx status, the message includes the status code and the raw error body
            // text.
            VerifyPurchasesResult.Error(
                VerifyPurchasesResult.Error.ErrorType.ServerError,
                """
                Server returned error code ${response.code()} with message: ${response.errorBody()?.string()} for 
                purchase with token: ${purchase.purchaseToken}
                """.trimIndent()
            )
        }
    }

    private fun convertResponse(
        response: BaasVerifyPurchaseResponse,
        purchase: Purchase
    ) : VerifyPurchasesResult {
        // The body carries its own status code, and anything other than 200 becomes a ServerError
        // even when HTTP succeeded.
        return when (response.code) {
            200 -> {
                val data = response.data
                // A 200 with missing data still counts as success: absent strings fall back to
                // empty and subscriberType to 0. Each success holds only the one purchase it
                // verified.
                VerifyPurchasesResult.Success(
                    purchases = listOf(purchase),
                    token = data?.token ?: "",
                    visitorCategory = data?.visitorCategory ?: "",
                    serviceFlags = data?.serviceFlags ?: "",
                    providerType = data?.providerType ?: "",
                    subscriberType = data?.subscriberType ?: 0
                )
            }
            else -> VerifyPurchasesResult.Error(
                VerifyPurchasesResult.Error.ErrorType.ServerError,
                """
                Server returned error code ${response.code} with message: ${response.message} for 
                purchase with token: ${purchase.purchaseToken}
                """.trimIndent()
            )
        }
    }
}
