package sg.com.selsadex.platform.android.iap.core

/**
 * Success holds the verified purchases and what the backend answered for the user.
 */
sealed class VerifyPurchasesResult {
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
        val testResponse: String? = null,
    ) : VerifyPurchasesResult()

    data class Error(val type: ErrorType, val message: String) : VerifyPurchasesResult() {
        enum class ErrorType { InvalidConfig, DeveloperInitiated, ServerError, BillingClientNotReady, NetworkError, Unknown }

        companion object {
            fun fromQueryResult(result: QueryPurchasesResult.Error) = Error(ErrorType.valueOf(result.type.name), result.message)
        }
    }
}
