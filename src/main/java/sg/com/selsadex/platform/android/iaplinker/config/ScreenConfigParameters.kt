package sg.com.selsadex.platform.android.iaplinker.config

import sg.com.selsadex.platform.android.iap.core.Purchase

/**
 * The screen config parameters contains data that can be used to build the customizations
 * for the screens.
 *
 * @param verifiedPurchases the list of verified purchases
 * @param userEmail the user email
 */
data class ScreenConfigParameters(
    val verifiedPurchases: List<Purchase>,
    val userEmail: String,
)
