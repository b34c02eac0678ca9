package sg.com.selsadex.platform.android.iap.core

import com.android.billingclient.api.BillingClient

/**
 * Product types of Google Play Billing; [billingType] is the Play type string.
 */
enum class ProductType(val billingType: String) {
    OneTimePurchase(BillingClient.ProductType.INAPP),
    Subscription(BillingClient.ProductType.SUBS),
    Unknown("unknown");

    companion object {
        fun fromValue(value: String): ProductType = entries.firstOrNull { it.billingType == value } ?: Unknown
    }
}
