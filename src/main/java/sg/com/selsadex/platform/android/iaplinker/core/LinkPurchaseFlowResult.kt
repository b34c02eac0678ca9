package sg.com.selsadex.platform.android.iaplinker.core

import sg.com.selsadex.platform.android.iap.core.Purchase
import sg.com.selsadex.platform.android.iap.core.PurchaseResult

/** Outcome of a purchase made and linked through the linker. */
sealed class LinkPurchaseFlowResult {
    data class Success(val purchases: List<Purchase>) : LinkPurchaseFlowResult()

    data object Cancelled : LinkPurchaseFlowResult()

    data class Error(val errorType: ErrorType, val message: String = "") : LinkPurchaseFlowResult() {
        enum class ErrorType {
            InvalidConfig, ExistingPurchaseInProgress, ProductDetailsNotFound, BillingClientNotReady, NetworkError,
            ItemAlreadyOwned, ItemUnavailable, VerificationFailed, AcknowledgementFailed, Unknown,
        }

        companion object {
            fun from(result: PurchaseResult.Error) = Error(ErrorType.valueOf(result.type.name), result.message)
        }
    }
}
