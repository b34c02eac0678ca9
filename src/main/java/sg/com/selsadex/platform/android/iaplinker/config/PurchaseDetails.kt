package sg.com.selsadex.platform.android.iaplinker.config

/** A purchase the backend verified, as the prompt screens show it. */
data class PurchaseDetails(val productId: String)
