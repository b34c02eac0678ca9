package sg.com.selsadex.platform.android.iap.linkpurchase

import idpfclient.IdpfServiceClient
import sg.com.selsadex.platform.android.iap.IAPConfig
import sg.com.selsadex.platform.android.iap.api.idpf.IdpfLinkPurchaseRequest
import sg.com.selsadex.platform.android.iap.api.idpf.IdpfServiceClientImpl
import sg.com.selsadex.platform.android.iap.core.IdpfPromptType
import sg.com.selsadex.platform.android.iap.core.LinkPurchasesResult
import sg.com.selsadex.platform.android.iap.core.Purchase

/**
 * Links purchases to the signed-in user with the IDPF backend; each purchase's token is its
 * correlation id.
 */
internal class LinkPurchasesHandlerImpl(
    private val serviceClient: IdpfServiceClient = IdpfServiceClientImpl(),
) : LinkPurchasesHandler {

    override suspend fun linkPurchases(jwtToken: String, purchases: List<Purchase>, iapConfig: IAPConfig): LinkPurchasesResult {
        iapConfig.validationError()?.let { return LinkPurchasesResult.Error(LinkPurchasesResult.Error.ErrorType.InvalidConfig, it) }
        val service = serviceClient.createService(iapConfig.baseUrl, iapConfig.buildType == IAPConfig.BuildType.DEBUG)
        val response = service.linkPurchase(jwtToken, iapConfig.apiKey, IdpfLinkPurchaseRequest(purchases.map { it.purchaseToken }))
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            return LinkPurchasesResult.Error(
                LinkPurchasesResult.Error.ErrorType.ServerError,
                "Server returned error code ${response.code()} with message: ${response.errorBody()?.string()}.",
            )
        }
        return with(body) {
            LinkPurchasesResult.Success(
                token, aoVisitorId, userType, serviceFlags, visitorCategory, subscriberType, IdpfPromptType.fromValue(prompt), message,
            )
        }
    }
}
