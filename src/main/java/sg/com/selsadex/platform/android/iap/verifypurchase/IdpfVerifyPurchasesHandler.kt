/*
 * Verifies a batch of purchases against the IDPF backend in a single request, sending the caller's
 * auth token together with the config's API key. onConfigChanged must run first to create the
 * service, and bulkVerifyPurchases throws without it or with an empty list. The response is
 * checked at the HTTP level in handleResponse. convertResponse then matches per-purchase statuses
 * back to the input purchases and marks each matched one as sandbox or not.
 */
package sg.com.selsadex.platform.android.iap.verifypurchase

import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import idpfclient.IdpfServiceClient
import retrofit2.Response
import sg.com.selsadex.platform.android.iap.IAPConfig
import sg.com.selsadex.platform.android.iap.api.idpf.IdpfService
import sg.com.selsadex.platform.android.iap.api.idpf.IdpfServiceClientImpl
import sg.com.selsadex.platform.android.iap.api.idpf.IdpfVerifyPurchaseRequest
import sg.com.selsadex.platform.android.iap.api.idpf.IdpfVerifyPurchaseResponse
import sg.com.selsadex.platform.android.iap.core.IdpfPromptType
import sg.com.selsadex.platform.android.iap.core.Purchase
import sg.com.selsadex.platform.android.iap.core.VerifyPurchasesResult
import sg.com.selsadex.platform.android.iap.purchasequery.QueryPurchasesHandler

internal class IdpfVerifyPurchasesHandler(
    logger: AndroidLogger,
    logTag: String,
    queryPurchasesHandler: QueryPurchasesHandler,
    private val serviceClient: IdpfServiceClient = IdpfServiceClientImpl()
) : AbstractVerifyPurchasesHandler(logger, logTag, queryPurchasesHandler) {

    /**
     * Null until onConfigChanged runs; the local val in bulkVerifyPurchases shadows this field.
     */
    private var service: IdpfService? = null

    override suspend fun bulkVerifyPurchases(
        purchases: List<Purchase>,
        config: IAPConfig,
        authToken: String
    ): VerifyPurchasesResult {
        if (purchases.isEmpty()) {
            throw IllegalStateException("Purchases to verify cannot be empty.")
        }

        val service = service ?: throw IllegalStateException(
            """
            IdpfVerifyPurchaseService is not initialized. 
            Ensure that onConfigChanged() is called with a valid IAPConfig before
            invoking verifyPurchases().
            """.trimIndent()
        )
        val parameters = IdpfVerifyPurchaseRequest.Companion.CreationParameters(
            config.deviceId,
            config.serviceCode,
            false,
            purchases
        )
        val request = IdpfVerifyPurchaseRequest.create(parameters)
        // All purchases go in one call, so a single failing HTTP response fails the whole batch.
        val response = service.verifyPurchase(
            authToken,
            config.apiKey,
            request
        )

        return handleResponse(response, purchases)
    }

    override fun onConfigChanged(iapConfig: IAPConfig) {
        service = serviceClient.createService(
            iapConfig.baseUrl,
            iapConfig.buildType == IAPConfig.BuildType.DEBUG
        )
    }

    private fun handleResponse(
        response: Response<IdpfVerifyPurchaseResponse>,
        purchases: List<Purchase>
    ) : VerifyPurchasesResult {
        return if (response.isSuccessful) {
            response.body()?.let { bodyParsed ->
                convertResponse(bodyParsed, purchases)
            } ?: VerifyPurchasesResult.Error(
                VerifyPurchasesResult.Error.ErrorType.ServerError,
                """
                    Response body is null in successful response for IDPF verify purchases.
                    """.trimIndent()
            )
        } else {
            VerifyPurchasesResult.Error(
                VerifyPurchasesResult.Error.ErrorType.ServerError,
                """
                Server returned error code ${response.code()} with message: ${response.errorBody()?.string()}.
                """.trimIndent()
            )
        }
    }

    private fun convertResponse(
        response: IdpfVerifyPurchaseResponse,
        purchases: List<Purchase>
    ) : VerifyPurchasesResult {
        // A body without data is an error even when HTTP succeeded, and it is reported with the
        // body's message.
        val data = response.data ?: return VerifyPurchasesResult.Error(
            VerifyPurchasesResult.Error.ErrorType.ServerError,
            """
            Server returned error with message: ${response.message}.
            """.trimIndent()
        )
        // Only statuses with code 200 count. Other statuses, and input purchases the server did
        // not report, are left out of the result.
        val validPurchases = data.iapStatus.filter { it.statusCode == 200 }
        return if(validPurchases.isNotEmpty()) {
            val purchasesVerified = mutableListOf<Purchase>()
            validPurchases.forEach { status ->
                purchases.find {
                    // A status matches an input purchase only when both token and product id
                    // agree. find takes the first match, and statuses with no match are skipped.
                    it.purchaseToken == status.purchaseToken && it.productId == status.id
                }?.let {
                    // Sets the flag on the caller's own Purchase object. For example, inputs A and
                    // B with statuses A=200 sandbox and B=400 give a Success that lists only A,
                    // with A.isSandbox true.
                    it.isSandbox = status.environmentType == "sandbox"
                    purchasesVerified.add(it)
                }
            }
            // Success can hold an empty purchase list when 200 statuses exist but none matches an
            // input. The prompt value is mapped through IdpfPromptType.fromValue.
            VerifyPurchasesResult.Success(
                purchasesVerified,
                data.token,
                data.aoVisitorId,
                data.userType,
                data.visitorCategory,
                data.serviceFlags,
                data.providerType,
                data.subscriberType,
                IdpfPromptType.fromValue(data.prompt)
            )
        } else {
            // When there are no 200 statuses at all, the whole call fails with the body's message.
            VerifyPurchasesResult.Error(
                VerifyPurchasesResult.Error.ErrorType.ServerError,
                """
                    Server returned error with message: ${response.message}.
                    """.trimIndent()
            )
        }
    }
}
