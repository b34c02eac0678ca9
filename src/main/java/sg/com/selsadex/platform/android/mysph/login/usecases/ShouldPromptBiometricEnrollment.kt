/*
 * Decides whether to offer biometric enrollment. It returns true only when enrollment has never
 * been requested and the biometric helper reports that the device can authenticate.
 */
package sg.com.selsadex.platform.android.mysph.login.usecases

import sg.com.selsadex.platform.android.mysph.login.LoginManagerImpl
import sg.com.selsadex.platform.android.mysph.login.storage.BiometricEnrollmentStatus

class ShouldPromptBiometricEnrollment(
    private val biometricEnrollmentStatus: BiometricEnrollmentStatus = LoginManagerImpl.biometricEnrollmentStatus,
    private val biometricHelper: BiometricHelper = LoginManagerImpl.biometricHelper,
) {

    suspend fun execute(): Boolean {
        val status = biometricEnrollmentStatus.getEnrollmentStatus()
        // Because && short-circuits, canAuthenticate is skipped for any status other than
        // NOT_REQUESTED.
        return status == BiometricEnrollmentStatus.Status.NOT_REQUESTED && biometricHelper.canAuthenticate()
    }
}
