package sg.com.selsadex.platform.android.iap.core

import com.android.billingclient.api.BillingResult

sealed class ConsumeProductResult {
    data class Success(val purchaseToken: String) : ConsumeProductResult()

    data class Error(val errorType: ErrorType, val message: String) : ConsumeProductResult() {
        enum class ErrorType { InvalidProductType, BillingClientNotReady, NetworkError, ItemNotOwned, Unknown }

        companion object {
            fun fromBillingResult(billingResult: BillingResult) = Error(billingResult.errorType(), billingResult.debugMessage)
        }
    }
}
