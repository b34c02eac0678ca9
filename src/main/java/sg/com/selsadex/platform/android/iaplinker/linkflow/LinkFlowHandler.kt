package sg.com.selsadex.platform.android.iaplinker.linkflow

import androidx.activity.ComponentActivity
import sg.com.selsadex.platform.android.iap.core.IdpfPromptType
import sg.com.selsadex.platform.android.iap.core.Purchase
import sg.com.selsadex.platform.android.iaplinker.PromptScreenParameters

/**
 * Interface for handling the link flow.
 * Provides a method to launch the link flow UI.
 */
internal interface LinkFlowHandler {

    /**
     * Launches the link flow UI.
     *
     * @param activity The current Activity context for launching the link flow UI.
     * @param parameters The parameters required to launch the link flow.
     * These include authentication tokens, user data, and prompt settings.
     * @param promptScreenParameters Implementation of PromptScreenParameters to handle UI navigation.
     */
    suspend fun launchLinkFlow(
        activity: ComponentActivity,
        parameters: LinkFlowParameters,
        promptScreenParameters: PromptScreenParameters
    )

    /**
     * jwtToken serves as both the authentication token and the storefront token of the launched
     * prompt. A promptType of NONE means only the authentication data is updated.
     */
    data class LinkFlowParameters(
        val jwtToken: String,
        val aoVisitorId: String,
        val userType: String,
        val visitorCategory: String,
        val serviceFlags: String,
        val providerType: String,
        val subscriberType: Int,
        val promptType: IdpfPromptType,
        val verifiedPurchases: List<Purchase>
    )
}
