package sg.com.selsadex.platform.android.mysph.login

import androidx.fragment.app.FragmentActivity
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricEnrollmentResult

/** Biometric calls of the login manager. */
interface BiometricManager {
    fun isBiometricHardwareSupported(): Boolean

    suspend fun enrollBiometrics(enable: Boolean, activity: FragmentActivity): BiometricEnrollmentResult

    /** True once the user allowed biometric login at enrolment. */
    suspend fun isBiometricLoginEnabled(): Boolean
}
