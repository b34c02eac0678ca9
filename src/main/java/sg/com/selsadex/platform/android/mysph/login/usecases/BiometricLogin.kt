/*
 * Runs the biometric login use case. It checks that strong biometrics are available, shows the
 * prompt with a use-password button, and on success extends the session, optionally for the given
 * order ids. On every failure path, whether the prompt errors or the extension fails, it first
 * shows an error dialog and suspends until that dialog's callback fires. Only then does it return,
 * so the caller does not resume while the dialog is visible. Collaborators default to shared
 * instances held by LoginManagerImpl and can be injected instead.
 */
package sg.com.selsadex.platform.android.mysph.login.usecases

import androidx.fragment.app.FragmentActivity
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.mysph.login.BiometricConfig
import sg.com.selsadex.platform.android.mysph.login.LoginManagerImpl
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricEnrollmentResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricError
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricLoginResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.ExtendSessionResult
import sg.com.selsadex.platform.android.mysph.login.views.biometric.BiometricDialogFactory

class BiometricLogin(
    private val logger: AndroidLogger,
    private val biometricHelper: BiometricHelper = LoginManagerImpl.biometricHelper,
    private val extendSession: ExtendSession = ExtendSession(logger),
    private val biometricDialogFactory: BiometricDialogFactory = LoginManagerImpl.biometricDialogFactory,
) {
    suspend fun execute(activity: FragmentActivity,
                        biometricConfig: BiometricConfig,
                        orderIds: List<String>? = null): BiometricLoginResult {
        logger.tag(LOG_TAG).log("Executing biometric login")
        // This check also passes when hardware exists but nothing is enrolled, so that case still
        // reaches the prompt. Every other unavailable state is reported as the
        // hardware-not-present error.
        if (!biometricHelper.canAuthenticate()) {
            return BiometricLoginResult.Error(BiometricError.ERROR_HW_NOT_PRESENT.errorMessage, BiometricError.ERROR_HW_NOT_PRESENT.errorCode)
        }
        return when (val authResult = biometricHelper.showBiometricPrompt(
            activity,
            BiometricHelper.NegativeButtonType.USE_PASSWORD,
            biometricConfig
        )) {
            is BiometricResult.Success -> {
                logger.tag(LOG_TAG).log("Biometric authentication successful")
                // orderIds is passed through unchanged and is null unless the caller supplies it.
                val extendResult = extendSession.execute(orderIds = orderIds)

                when (extendResult) {
                    is ExtendSessionResult.Success -> {
                        logger.tag(LOG_TAG).log("Biometric login extension successful")
                        BiometricLoginResult.Success(extendResult.loginData)
                    }

                    is ExtendSessionResult.Error -> {
                        val errorType: BiometricError

                        logger.tag(LOG_TAG).log("Biometric login extension failed")
                        // Only QuotaExceeded gets its own dialog type. Every other extension error
                        // is shown as unauthorized.
                        if (extendResult is ExtendSessionResult.Error.QuotaExceeded) {
                            logger.tag(LOG_TAG).log("Biometric login extension failed: Quota exceeded".format())
                            errorType = BiometricError.ERROR_QUOTA_EXCEEDED
                        } else {
                            logger.tag(LOG_TAG).log("Biometric login extension failed: Unauthorized".format())
                            errorType = BiometricError.ERROR_UNAUTHORIZED
                        }

                        // Waits until the error dialog calls back
                        suspendCancellableCoroutine<BiometricEnrollmentResult> { continuation ->
                            val dialog = biometricDialogFactory.makeBiometricErrorDialog(activity, errorType) {
                                if (continuation.isActive) {
                                    continuation.resume(BiometricEnrollmentResult.Error(errorType))
                                }
                            }
                            dialog.show()
                        }
                        // The result that resumed the dialog wait is discarded. The caller
                        // receives the original extension error, not the BiometricError chosen for
                        // the dialog.
                        BiometricLoginResult.ExtendSessionError(extendResult)
                    }
                }
            }

            is BiometricResult.Error -> {
                logger.tag(LOG_TAG).log("Biometric authentication failed")

                // Same dialog wait as the extension path, keyed on the prompt's error type. This
                // includes errors that were mapped to ERROR_UNKNOWN.
                suspendCancellableCoroutine<BiometricEnrollmentResult> { continuation ->
                    val dialog = biometricDialogFactory.makeBiometricErrorDialog(
                        activity,
                        authResult.errorType
                    ) {
                        if (continuation.isActive) {
                            continuation.resume(BiometricEnrollmentResult.Error(authResult.errorType))
                        }
                    }
                    dialog.show()
                }

                // Message and code come from the same BiometricError that the dialog just showed.
                BiometricLoginResult.Error(authResult.errorType.errorMessage, code = authResult.errorType.errorCode)
            }

            is BiometricResult.CancelAndUsePassword -> {
                // No dialog is shown on this path, and the result is returned immediately.
                logger.tag(LOG_TAG).log("Biometric Cancel And Use Password")
                BiometricLoginResult.CancelAndUsePassword
            }
        }

    }

    private companion object {
        const val LOG_TAG = "Login.BiometricLogin"
    }
}
