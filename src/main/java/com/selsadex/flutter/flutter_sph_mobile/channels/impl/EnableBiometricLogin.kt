/*
 * Asks the login manager to turn biometric login on or off and reports the outcome to the callback
 * as a Result. Enrollment errors become AuthChannelException codes, and thrown exceptions pass
 * through unchanged.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity

import com.selsadex.flutter.flutter_sph_mobile.exception.AuthChannelException

import sg.com.selsadex.platform.android.mysph.login.LoginManager
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricEnrollmentResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricError

internal suspend fun enableBiometricLoginWork(
    manager: LoginManager,
    enable: Boolean,
    activity: ComponentActivity,
    callback: (Result<Boolean>) -> Unit,
) {
    try {
        // If the activity is not a FragmentActivity, the cast throws; the catch below then hands
        // that exception to the callback as a failure.
        when (val result = manager.enrollBiometrics(enable, activity as FragmentActivity)) {
            is BiometricEnrollmentResult.Success -> {
                callback(Result.success(true))
            }

            is BiometricEnrollmentResult.Error -> {
                // Only missing biometrics and the two cancel kinds get their own codes. Every
                // other BiometricError maps to UNHANDLED_EXCEPTION.
                val code = when (result.error) {
                    BiometricError.ERROR_NO_BIOMETRICS -> "ENABLING_BIOMETRIC_NATIVE_ERROR"
                    BiometricError.ERROR_USER_CANCELED, BiometricError.ERROR_CANCELED -> "ENABLING_BIOMETRIC_CANCELED"
                    else -> "UNHANDLED_EXCEPTION"
                }
                callback(Result.failure(AuthChannelException(code, result.error.errorMessage)))
            }
        }
    } catch (e: Throwable) {
        callback(Result.failure(e))
    }
}
