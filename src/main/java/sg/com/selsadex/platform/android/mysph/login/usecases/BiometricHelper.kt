/*
 * Wraps AndroidX biometric checks and the system prompt, limited to strong biometrics, for use
 * from coroutines. The availability checks query the BiometricManager directly.
 * showBiometricPrompt suspends until the prompt callback resumes it with a success, an error or a
 * switch to password. That callback runs on the given executor, which is the main thread by
 * default. Cancelling the calling coroutine also cancels the prompt, and the isActive guards stop
 * a late callback from resuming the continuation a second time, which would throw.
 */
package sg.com.selsadex.platform.android.mysph.login.usecases

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.Executor
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.mysph.login.BiometricConfig
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricError
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricResult

class BiometricHelper(
    context: Context,
    private val logger: AndroidLogger,
    private val biometricManager: BiometricManager = BiometricManager.from(context),
    private val executor: Executor = ContextCompat.getMainExecutor(context),
) {
    // Also true when the hardware is present but nothing is enrolled yet
    fun canAuthenticate(): Boolean {
        val canAuthenticate =
            biometricManager.canAuthenticate(BIOMETRIC_STRONG)
        // Any other status, such as no hardware or hardware that is unavailable, gives false.
        return canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS || canAuthenticate == BIOMETRIC_ERROR_NONE_ENROLLED
    }

    /**
     * True only for the hardware-present-but-nothing-enrolled state, so callers can tell it apart
     * from the broader canAuthenticate answer.
     */
    fun noBiometrics(): Boolean {
        return biometricManager.canAuthenticate(BIOMETRIC_STRONG) == BIOMETRIC_ERROR_NONE_ENROLLED
    }

    suspend fun showBiometricPrompt(
        activity: FragmentActivity,
        negativeButtonType: NegativeButtonType,
        biometricConfig: BiometricConfig,
    ): BiometricResult = suspendCancellableCoroutine { continuation ->
        val negativeButtonTitle = when (negativeButtonType) {
            NegativeButtonType.CANCEL -> biometricConfig.cancel
            NegativeButtonType.USE_PASSWORD -> biometricConfig.usePassword
        }
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(biometricConfig.title)
            .setSubtitle(biometricConfig.subtitle)
            .setNegativeButtonText(negativeButtonTitle)
            .setDescription(biometricConfig.description)
            .setAllowedAuthenticators(BIOMETRIC_STRONG)
            .build()

        val biometricPrompt = BiometricPrompt(activity, executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                logger.tag(LOG_TAG).log("Authentication error: $errorCode: $errString")
                if (continuation.isActive) {
                    // A press on the negative button arrives here as this error code. With
                    // USE_PASSWORD it becomes CancelAndUsePassword, and with CANCEL it is reported
                    // as a user cancel.
                    if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                        if(negativeButtonType == NegativeButtonType.USE_PASSWORD){
                            continuation.resume(BiometricResult.CancelAndUsePassword)
                        } else {
                            continuation.resume(BiometricResult.Error(BiometricError.ERROR_USER_CANCELED))
                        }
                    } else {
                        // Other codes are matched against BiometricError.errorCode. A code with no
                        // matching entry falls back to ERROR_UNKNOWN.
                        val errorType = BiometricError.entries.firstOrNull { it.errorCode == errorCode }
                            ?: BiometricError.ERROR_UNKNOWN
                        continuation.resume(BiometricResult.Error(errorType))
                    }
                }
            }

            // A rejected attempt, such as an unrecognised finger, leaves the prompt open for
            // retries, so the continuation is not resumed here. Only success or a terminal error
            // ends the wait.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                logger.tag(LOG_TAG).log("Authentication failed")
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                logger.tag(LOG_TAG).log("Authentication succeeded")
                if (continuation.isActive) {
                    continuation.resume(BiometricResult.Success)
                }
            }
        })

        // Registered before authenticate starts, so cancellation at any point while the prompt is
        // up also dismisses it.
        continuation.invokeOnCancellation { biometricPrompt.cancelAuthentication() }

        biometricPrompt.authenticate(promptInfo)
    }

    enum class NegativeButtonType {
        CANCEL,
        USE_PASSWORD
    }

    companion object {
        private const val LOG_TAG = "Login.BiometricHelper"
    }
}
