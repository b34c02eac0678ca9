/*
 * Reads login and biometric values from an encrypted SharedPreferences store named by the caller,
 * and turns them into LoginData and a BiometricEnrollmentStatus.Status. Each public read builds a
 * master key, opens the store afresh and runs a private extension mapper on it. No state is kept
 * between calls beyond the context and store name. Legacy biometric integers pass through
 * LegacyBiometricStatus before they are mapped to the current status type. The companion object's
 * keys must match the names the legacy values were written under.
 */
package sg.com.selsadex.platform.android.mysph.login.storage.legacy

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import sg.com.selsadex.platform.android.mysph.login.storage.BiometricEnrollmentStatus

/**
 * An internal helper class for reading legacy `EncryptedSharedPreferences` data into a compatible data object.
 */
internal class EncryptedPrefStorage(
    private val context: Context,
    private val storeName: String
) {

    /**
     * Builds the master key and opens the store anew on every call, with no caching. Keys are
     * encrypted deterministically with AES256-SIV, so lookups by name still work, and values are
     * encrypted with AES256-GCM.
     */
    private fun getEncryptedPrefInstance(): SharedPreferences {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        return EncryptedSharedPreferences.create(
            context,
            storeName,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    private fun SharedPreferences.mapBiometricStatus(): BiometricEnrollmentStatus.Status {
        // A missing entry defaults to 0, so it reads as NOT_REQUESTED. If a value of another type
        // is stored under this key, getInt throws ClassCastException.
        val status = getInt(IS_ENABLE, LegacyBiometricStatus.NOT_REQUESTED.value)
        // The when covers all three enum values, so it needs no else branch. Adding a legacy value
        // forces a new branch here.
        return when (LegacyBiometricStatus.toType(status)) {
            LegacyBiometricStatus.NOT_REQUESTED -> BiometricEnrollmentStatus.Status.NOT_REQUESTED
            LegacyBiometricStatus.USER_NOT_ALLOWED -> BiometricEnrollmentStatus.Status.USER_NOT_ALLOWED
            LegacyBiometricStatus.USER_ALLOWED -> BiometricEnrollmentStatus.Status.USER_ALLOWED
        }
    }

    /**
     * Maps the legacy preference values into [LoginData], using empty values for missing entries.
     */
    private fun SharedPreferences.mapLoginData(): LoginData = LoginData(
        this.getString(JWT_RESPONSE, "") ?: "",
        this.getString(VISITOR_ID, "") ?: "",
        this.getString(USER_TYPE, "") ?: "",
        this.getStringSet(PUSH_SEGMENTS_KEY, emptySet())?.toList() ?: emptyList(),
        this.getString(MYSPH_ID, "") ?: "",
        this.getString(EMAIL_ADDRESS, "") ?: "",
        this.getString(CONTACT_KEY, "") ?: "",
        emptyList(),
        this.getString(SERVICE_FLAGS, "") ?: "",
        this.getString(VISITOR_CATEGORY, "") ?: "",
        this.getString(REFRESH_TOKEN, "") ?: "",
        this.getString(USERNAME, "") ?: "",
        this.getString(OAUTH_PROVIDER_TYPE, "") ?: "",
        this.getString(SESSION_ID, "") ?: "",
        false,
        this.getInt(SUBSCRIBER_TYPE, 0)
    )

    /**
     * Only the presence of JWT_RESPONSE counts as existing data. The other keys are not checked.
     */
    fun hasData(): Boolean = getEncryptedPrefInstance().contains(JWT_RESPONSE)

    fun retrieveBiometricStatus(): BiometricEnrollmentStatus.Status =
        getEncryptedPrefInstance().mapBiometricStatus()

    fun retrieveLoginData(): LoginData = getEncryptedPrefInstance().mapLoginData()

    enum class LegacyBiometricStatus(val value: Int) {
        NOT_REQUESTED(0),
        USER_ALLOWED(1),
        USER_NOT_ALLOWED(2);

        companion object {
            /**
             * Any unknown integer, for example 5 or -1, falls back to NOT_REQUESTED, so unexpected
             * stored values never throw here.
             */
            fun toType(value: Int): LegacyBiometricStatus {
                return when (value) {
                    USER_ALLOWED.value -> USER_ALLOWED
                    USER_NOT_ALLOWED.value -> USER_NOT_ALLOWED
                    else -> NOT_REQUESTED
                }
            }
        }
    }

    companion object {
        const val OAUTH_PROVIDER_TYPE = "sg.com.selsadex.loginmodule.OAUTH_PROVIDER_TYPE"
        const val JWT_RESPONSE = "sg.com.selsadex.loginmodule.JWT_RESPONSE"
        /**
         * Unlike the other keys, this one has no package-style prefix, and it is read exactly as
         * spelled.
         */
        const val REFRESH_TOKEN = "login-refresh-token"
        const val VISITOR_ID = "sg.com.selsadex.loginmodule.VISITOR_ID"
        const val USER_TYPE = "sg.com.selsadex.loginmodule.USER_TYPE"
        const val USERNAME = "sg.com.selsadex.loginmodule.USERNAME"
        const val MYSPH_ID = "sg.com.selsadex.loginmodule.MYSPH_ID"
        const val IS_ENABLE = "sg.com.selsadex.loginmodule.IS_ENABLE"
        const val EMAIL_ADDRESS = "sg.com.selsadex.loginmodule.EMAIL_ADDRESS"
        const val CONTACT_KEY = "sg.com.selsadex.loginmodule.CONTACT_KEY"
        const val SUBSCRIBER_TYPE = "sg.com.selsadex.loginmodule.SUBSCRIBER_TYPE"
        const val PUSH_SEGMENTS_KEY = "sg.com.selsadex.loginmodule.PUSH_SEGMENTS_KEY"
        const val SERVICE_FLAGS = "sg.com.selsadex.loginmodule.SERVICE_FLAGS"
        const val VISITOR_CATEGORY = "sg.com.selsadex.loginmodule.VISITOR_CATEGORY"
        const val SESSION_ID = "sg.com.selsadex.loginmodule.SESSION_ID"
    }
}
