package sg.com.selsadex.platform.android.iap.core

import com.android.billingclient.api.BillingResult

sealed class QueryPurchasesResult {
    data class Success(val purchases: List<Purchase>) : QueryPurchasesResult()

    data class Error(val type: ErrorType, val message: String) : QueryPurchasesResult() {
        enum class ErrorType { BillingClientNotReady, NetworkError, Unknown }

        companion object {
            fun fromBillingResult(billingResult: BillingResult) = Error(billingResult.errorType(), billingResult.debugMessage)
        }
    }
}
