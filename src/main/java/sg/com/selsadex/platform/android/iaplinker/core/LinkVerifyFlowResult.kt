package sg.com.selsadex.platform.android.iaplinker.core

import sg.com.selsadex.platform.android.iap.core.VerifyPurchasesResult

/** Outcome of verifying the device's purchases (and prompting to link them) through the linker. */
sealed class LinkVerifyFlowResult {
    data object Success : LinkVerifyFlowResult()

    data object Completed : LinkVerifyFlowResult()

    data class Error(val message: String) : LinkVerifyFlowResult() {
        companion object {
            fun from(result: VerifyPurchasesResult.Error) = Error(result.message)
        }
    }
}
