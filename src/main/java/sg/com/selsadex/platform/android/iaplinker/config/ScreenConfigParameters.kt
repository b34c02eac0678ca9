package sg.com.selsadex.platform.android.iaplinker.config

/**
 * The screen config parameters contains data that can be used to build the customizations
 * for the screens.
 *
 * @param verifiedPurchases the list of verified purchases
 * @param userEmail the user email
 */
data class ScreenConfigParameters(
    val verifiedPurchases: List<PurchaseDetails>,
    val userEmail: String,
)
