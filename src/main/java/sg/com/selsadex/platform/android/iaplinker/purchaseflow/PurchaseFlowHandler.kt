package sg.com.selsadex.platform.android.iaplinker.purchaseflow

import androidx.activity.ComponentActivity
import sg.com.selsadex.platform.android.iaplinker.PromptScreenParameters
import sg.com.selsadex.platform.android.iaplinker.core.LinkPurchaseFlowResult

/**
 * PurchaseFlowHandlerImpl fetches a live JWT, purchases, and links only on success.
 * PurchaseFlowParameters.subscriptionToken may be null and is passed to the purchase call as its
 * subscriptionType.
 */
interface PurchaseFlowHandler {

    /**
     * Purchase flow includes purchasing of a product and then linking the purchase.
     * The activity is needed during the purchasing of the product. You should launch
     * this method from an activity.
     * @param activity it is required because purchasing is not possible without a reference to the
     * current activity.
     * @param parameters for initiating a purchase flow.
     * @param promptScreenParameters for showing the proceed to home button. See [PromptScreenParameters]
     * @return the result of the operation which will be one of:
     * - [LinkPurchaseFlowResult.Success] when the purchase was successful - includes alternative
     * productIds.
     * - [LinkPurchaseFlowResult.Cancelled] when the purchase was cancelled by the user.
     * - [LinkPurchaseFlowResult.Error] when something went wrong.
     */
    suspend fun launchPurchaseFlow(
        activity: ComponentActivity,
        parameters: PurchaseFlowParameters,
        promptScreenParameters: PromptScreenParameters,
    ): LinkPurchaseFlowResult

    /**
     * @param productId the subscription product id
     * @param subscriptionToken optional token of an existing subscription.
     */
    data class PurchaseFlowParameters(
        val productId: String,
        val subscriptionToken: String?,
    )
}
