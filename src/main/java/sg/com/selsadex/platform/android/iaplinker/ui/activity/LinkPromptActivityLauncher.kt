package sg.com.selsadex.platform.android.iaplinker.ui.activity

import androidx.activity.ComponentActivity
import java.io.Serializable
import sg.com.selsadex.platform.android.iap.core.Purchase

/** Opens [LinkPromptActivity] from a host activity. */
internal interface LinkPromptActivityLauncher {

    fun launch(context: ComponentActivity, launchParameters: LaunchParameters)

    /**
     * @param storefrontToken the token the link call is made with
     * @param shouldLinkPurchases true when the user is signed in, so accepting links the purchases at once;
     * false: accepting opens the login first
     * @param verifiedPurchases the purchases to link
     */
    data class LaunchParameters(
        val storefrontToken: String,
        val shouldLinkPurchases: Boolean,
        val verifiedPurchases: List<Purchase>,
    ) : Serializable
}
