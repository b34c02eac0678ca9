package sg.com.selsadex.platform.android.iap.core

import com.android.billingclient.api.BillingResult

sealed class QueryProductsResult {
    data class Success(val products: List<Product>) : QueryProductsResult()

    /** Play knows none of the product ids asked for. */
    data object Empty : QueryProductsResult()

    data class Error(val type: ErrorType, val message: String) : QueryProductsResult() {
        enum class ErrorType { BillingClientNotReady, NetworkError, Unknown }

        companion object {
            fun fromBillingResult(billingResult: BillingResult) = Error(billingResult.errorType(), billingResult.debugMessage)
        }
    }
}
