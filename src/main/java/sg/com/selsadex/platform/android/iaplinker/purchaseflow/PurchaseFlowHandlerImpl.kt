/*
 * Buys a product and then links the purchase to the signed-in account. It fetches a live JWT,
 * launches the IAP client's purchase with it, and on success passes the purchase result's identity
 * fields and verified purchases to the link flow before reporting success. Cancellation and errors
 * are mapped to the matching LinkPurchaseFlowResult without linking. The link flow handler is
 * built on the same IapLinker unless one is injected.
 */
package sg.com.selsadex.platform.android.iaplinker.purchaseflow

import androidx.activity.ComponentActivity
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import sg.com.selsadex.platform.android.iaplinker.IapLinker
import sg.com.selsadex.platform.android.iaplinker.PromptScreenParameters
import sg.com.selsadex.platform.android.iaplinker.core.LinkPurchaseFlowResult
import sg.com.selsadex.platform.android.iaplinker.linkflow.LinkFlowHandler
import sg.com.selsadex.platform.android.iaplinker.linkflow.LinkFlowHandler.LinkFlowParameters
import sg.com.selsadex.platform.android.iaplinker.linkflow.LinkFlowHandlerImpl
import sg.com.selsadex.platform.android.iap.core.PurchaseResult

/**
 * The link flow handler can be injected; by default it wraps the same iapLinker, so purchasing and
 * linking share one authentication manager and IAP client.
 */
internal class PurchaseFlowHandlerImpl(
    private val iapLinker: IapLinker,
    private val linkFlowHandler: LinkFlowHandler =
        LinkFlowHandlerImpl(iapLinker = iapLinker),
) : PurchaseFlowHandler {

    companion object {
        /**
         * This is the only wait limit passed to getLiveJwtToken, and every instance shares it.
         */
        private val timeout = 15.toDuration(DurationUnit.MINUTES)
    }

    override suspend fun launchPurchaseFlow(
        activity: ComponentActivity,
        parameters: PurchaseFlowHandler.PurchaseFlowParameters,
        promptScreenParameters: PromptScreenParameters,
    ): LinkPurchaseFlowResult {
        // The JWT is fetched before purchasing because it is sent with the purchase and also
        // reused as the token fallback when linking. It is null when nobody is signed in.
        val jwt = runCatching { iapLinker.authenticationManager.getLiveJwtToken(timeout) }.getOrNull()
        // Any exception from the token fetch is caught and turns jwt into null, so the purchase is
        // still launched without a token.
        val purchaseResult = iapLinker.iapClient.launchPurchaseFlow(
            activity = activity,
            productId = parameters.productId,
            jwtToken = jwt,
            subscriptionToken = parameters.subscriptionToken,
        )
        return when (purchaseResult) {
            is PurchaseResult.Success -> {
                // The value returned by launchLinkFlow is not used, so the result reported depends
                // only on the purchase outcome. An exception thrown by the link flow reaches the
                // caller.
                linkFlowHandler.launchLinkFlow(
                    activity = activity,
                    parameters = LinkFlowParameters(
                        // An empty token falls back to the JWT, then to an empty string.
                        jwtToken = purchaseResult
                            .token
                            .takeIf { it.isNotEmpty() }
                            ?: jwt
                            ?: "",
                        aoVisitorId = purchaseResult.aoVisitorId,
                        userType = purchaseResult.userType,
                        visitorCategory = purchaseResult.visitorCategory,
                        serviceFlags = purchaseResult.serviceFlags,
                        providerType = purchaseResult.providerType,
                        subscriberType = purchaseResult.subscriberType,
                        promptType = purchaseResult.idpfPromptType,
                        verifiedPurchases = purchaseResult.purchases,
                    ),
                    promptScreenParameters = promptScreenParameters,
                )
                // Returned once launchLinkFlow returns, carrying the purchases.
                LinkPurchaseFlowResult.Success(
                    purchases = purchaseResult.purchases,
                )
            }
            is PurchaseResult.Cancelled -> LinkPurchaseFlowResult.Cancelled
            is PurchaseResult.Error -> LinkPurchaseFlowResult.Error.from(purchaseResult)
        }
    }
}
