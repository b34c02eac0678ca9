/*
 * Checks the user's active purchases with the IAP client and, when any come back verified, hands
 * their details to the link flow. A live JWT is fetched first, but only for a logged-in user, so
 * verification may run with no token. A verification error becomes the flow's error result, and
 * success ends in Completed whether or not the link flow ran.
 */
package sg.com.selsadex.platform.android.iaplinker.verifyflow

import androidx.activity.ComponentActivity
import kotlin.time.Duration.Companion.minutes
import sg.com.selsadex.platform.android.iap.core.VerifyPurchasesResult
import sg.com.selsadex.platform.android.iaplinker.IapLinker
import sg.com.selsadex.platform.android.iaplinker.PromptScreenParameters
import sg.com.selsadex.platform.android.iaplinker.core.LinkVerifyFlowResult
import sg.com.selsadex.platform.android.iaplinker.linkflow.LinkFlowHandler
import sg.com.selsadex.platform.android.iaplinker.linkflow.LinkFlowHandlerImpl
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData

/**
 * Verifies the user's purchases and launches the link flow when there are purchases to link.
 */
internal class VerifyFlowHandlerImpl(
    private val iapLinker: IapLinker,
    private val linkFlowHandler: LinkFlowHandler = LinkFlowHandlerImpl(iapLinker),
) : VerifyFlowHandler {

    override suspend fun launchVerifyFlow(
        activity: ComponentActivity,
        promptScreenParameters: PromptScreenParameters,
    ): LinkVerifyFlowResult {
        val authenticationManager = iapLinker.authenticationManager
        var loginData: LoginData? = authenticationManager.getLoginData()
        var liveJwtToken: String? = null

        // Null login data or a logged-out user leaves the token null, and verification then runs
        // without one.
        if (loginData?.isLoggedIn() == true) {
            // FLOW_TIMEOUT, one minute, is passed to the token fetch.
            liveJwtToken = iapLinker.authenticationManager.getLiveJwtToken(FLOW_TIMEOUT)
        }

        when (val verifyResult = iapLinker.iapClient.verifyActivePurchases(liveJwtToken)) {
            is VerifyPurchasesResult.Error -> {
                // An error returns at once, so the link flow is never launched for it.
                return LinkVerifyFlowResult.Error.from(verifyResult)
            }

            is VerifyPurchasesResult.Success -> {
                // No verified purchase means there is nothing to link, so no flow is
                // launched and the result is Completed.
                if (verifyResult.purchases.isNotEmpty()) {
                    // An empty token falls back to the JWT, or to an empty string when there
                    // is no token.
                    val linkFlowParameters = LinkFlowHandler.LinkFlowParameters(
                        jwtToken = verifyResult.token.ifEmpty { liveJwtToken ?: "" },
                        aoVisitorId = verifyResult.aoVisitorId,
                        userType = verifyResult.userType,
                        visitorCategory = verifyResult.visitorCategory,
                        serviceFlags = verifyResult.serviceFlags,
                        providerType = verifyResult.providerType,
                        subscriberType = verifyResult.subscriberType,
                        promptType = verifyResult.idpfPromptType,
                        verifiedPurchases = verifyResult.purchases,
                    )
                    // Whatever this call yields is not used; only after it returns does the method
                    // report Completed.
                    linkFlowHandler.launchLinkFlow(activity, linkFlowParameters, promptScreenParameters)
                }
            }
        }

        // Reached both when there were no purchases and after the link flow, so callers cannot
        // tell these two cases apart from this result.
        return LinkVerifyFlowResult.Completed
    }

    companion object {
        private val FLOW_TIMEOUT = 1.minutes
    }
}
