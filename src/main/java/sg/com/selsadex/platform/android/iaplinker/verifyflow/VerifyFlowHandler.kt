/*
 * Declares a suspending contract that runs the verify flow screens on a given activity. The result
 * type is nullable, so callers must handle a null outcome as well as a LinkVerifyFlowResult.
 */
package sg.com.selsadex.platform.android.iaplinker.verifyflow

import androidx.activity.ComponentActivity
import sg.com.selsadex.platform.android.iaplinker.PromptScreenParameters
import sg.com.selsadex.platform.android.iaplinker.core.LinkVerifyFlowResult

interface VerifyFlowHandler {

    /**
     * Launch the verify flow screens
     * @param activity activity for which the verify flow should be launched
     * @param promptScreenParameters parameters for the prompt screen
     * @return LinkVerifyFlowResult of the verify flow
     */
    suspend fun launchVerifyFlow(
        activity: ComponentActivity,
        promptScreenParameters: PromptScreenParameters,
    ): LinkVerifyFlowResult?
}
