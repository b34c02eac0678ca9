/*
 * Blanks chosen fields of the stored login data and can mark biometric enrollment as not allowed.
 * clearData reads the current LoginData and copies its token, refresh token and session id into a
 * new LoginData. It then blanks the requested fields and writes the result back. The biometric
 * reset runs separately. By default it uses the shared storage objects from LoginManagerImpl.
 */
package sg.com.selsadex.platform.android.mysph.login.usecases

import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.mysph.login.LoginManagerImpl
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import sg.com.selsadex.platform.android.mysph.login.storage.BiometricEnrollmentStatus
import sg.com.selsadex.platform.android.mysph.login.storage.CredentialStorage

/**
 * Clear login data such as user session, user tokens and user enrolled biometric status
 */
class ClearUserLogin(
    private val logger: AndroidLogger,
    private val credentialStorage: CredentialStorage = LoginManagerImpl.credentialStorage,
    private val biometricEnrollmentStatus: BiometricEnrollmentStatus = LoginManagerImpl.biometricEnrollmentStatus
) {

    suspend fun clearData(
        clearSession: Boolean = true,
        clearTokens: Boolean = true,
        clearBiometrics: Boolean = true
    ) {
        // When storage holds no data, nothing is written or logged, but the biometric step below
        // still runs.
        credentialStorage.getData()?.let {

            val sessionId = it.sessionId
            val token = it.token
            val mySPHRefreshToken = it.mySPHRefreshToken

            var newLoginData = LoginData(
                token = token,
                mySPHRefreshToken = mySPHRefreshToken,
                sessionId = sessionId
            )

            logger.withTag(LOG_TAG).log(
                """
                        Clear selective data: 
                        clearSession=$clearSession, 
                        clearTokens=$clearTokens, 
                        clearBiometrics=$clearBiometrics
                    """.trimIndent()
            )

            // Fields are cleared to empty strings, not null. For example, clearSession=true with
            // clearTokens=false stores sessionId "" and keeps both tokens.
            if (clearSession) newLoginData = newLoginData.copy(sessionId = "")
            if (clearTokens) newLoginData =
                newLoginData.copy(token = "", mySPHRefreshToken = "")

            credentialStorage.setData(newLoginData)
        }

        if (clearBiometrics) {
            // Runs whether or not any login data existed.
            biometricEnrollmentStatus.saveEnrollmentStatus(BiometricEnrollmentStatus.Status.USER_NOT_ALLOWED)
        }
    }

    companion object {
        private const val LOG_TAG = "Login.ClearUserLogin"
    }
}
