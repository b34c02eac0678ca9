package sg.com.selsadex.platform.android.iap.core

/**
 * Success holds the IDPF link answer for the user the purchases now belong to.
 */
sealed class LinkPurchasesResult {
    data class Success(
        val token: String,
        val aoVisitorId: String,
        val userType: String,
        val serviceFlags: String,
        val visitorCategory: String,
        val subscriberType: Int,
        val idpfPromptType: IdpfPromptType,
        val message: String,
    ) : LinkPurchasesResult()

    data class Error(val type: ErrorType, val message: String) : LinkPurchasesResult() {
        enum class ErrorType { InvalidConfig, ServerError, NetworkError, Unknown }
    }
}
