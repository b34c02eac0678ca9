package sg.com.selsadex.platform.android.iap.core

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult

/**
 * The error type named after a billing response code, among those [T] has; else its Unknown.
 */
internal inline fun <reified T : Enum<T>> BillingResult.errorType(): T {
    val name = when (responseCode) {
        BillingResponseCode.SERVICE_DISCONNECTED, BillingResponseCode.BILLING_UNAVAILABLE -> "BillingClientNotReady"
        BillingResponseCode.SERVICE_UNAVAILABLE, BillingResponseCode.NETWORK_ERROR -> "NetworkError"
        BillingResponseCode.ITEM_ALREADY_OWNED -> "ItemAlreadyOwned"
        BillingResponseCode.ITEM_UNAVAILABLE -> "ItemUnavailable"
        BillingResponseCode.ITEM_NOT_OWNED -> "ItemNotOwned"
        else -> "Unknown"
    }
    return enumValues<T>().firstOrNull { it.name == name } ?: enumValueOf("Unknown")
}
