/*
 * Outcome of biometric enrollment: on success it carries the resulting enrollment status, and on
 * failure it carries a BiometricError.
 */
package sg.com.selsadex.platform.android.mysph.login.usecases.results

import sg.com.selsadex.platform.android.mysph.login.storage.BiometricEnrollmentStatus

sealed class BiometricEnrollmentResult {

    /**
     * Contains the [BiometricEnrollmentStatus.Status] for reference in subsequent needs.
     */
    data class Success(val enrollmentStatus: BiometricEnrollmentStatus.Status) : BiometricEnrollmentResult()

    data class Error(val error: BiometricError) : BiometricEnrollmentResult()
}
