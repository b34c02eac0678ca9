package sg.com.selsadex.platform.android.iap.acknowledgepurchase

import sg.com.selsadex.platform.android.iap.core.Purchase

sealed class AcknowledgePurchasesResult {
    data class Success(val purchases: List<Purchase>) : AcknowledgePurchasesResult()

    data class Error(val type: ErrorType, val message: String = type.name) : AcknowledgePurchasesResult() {
        enum class ErrorType { BillingClientNotReady, Unknown }
    }
}
