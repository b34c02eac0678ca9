/*
 * Declares a verification step that takes an activity and prompt parameters, written as a Kotlin
 * suspend-style call with a trailing Continuation.
 */
package sg.com.selsadex.platform.android.iaplinker.verifyflow;

import androidx.activity.ComponentActivity;

import kotlin.coroutines.Continuation;

import sg.com.selsadex.platform.android.iaplinker.PromptScreenParameters;

public interface VerifyFlowHandler {
    Object handleVerification(
            ComponentActivity activity,
            PromptScreenParameters paramsForVerifyFlow,
            Continuation continuation
    );
}
