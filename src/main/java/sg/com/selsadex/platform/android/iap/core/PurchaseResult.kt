package sg.com.selsadex.platform.android.iap.core

import com.android.billingclient.api.BillingResult

/**
 * Success holds the acknowledged purchases and what the verification answered for the user.
 */
sealed class PurchaseResult {
    data class Success(
        val purchases: List<Purchase>,
        val token: String = "",
        val aoVisitorId: String = "",
        val userType: String = "",
        val visitorCategory: String = "",
        val serviceFlags: String = "",
        val providerType: String = "",
        val subscriberType: Int = 0,
        val idpfPromptType: IdpfPromptType = IdpfPromptType.NONE,
    ) : PurchaseResult()

    data object Cancelled : PurchaseResult()

    data class Error(val type: ErrorType, val message: String) : PurchaseResult() {
        enum class ErrorType {
            InvalidConfig, ExistingPurchaseInProgress, ProductDetailsNotFound, BillingClientNotReady, NetworkError,
            ItemAlreadyOwned, ItemUnavailable, VerificationFailed, AcknowledgementFailed, Unknown,
        }

        companion object {
            fun fromBillingResult(billingResult: BillingResult) = Error(billingResult.errorType(), billingResult.debugMessage)
        }
    }
}
