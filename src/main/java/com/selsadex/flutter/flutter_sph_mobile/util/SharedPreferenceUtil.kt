package com.selsadex.flutter.flutter_sph_mobile.util

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStore

object SharedPreferenceUtil {

    private const val SECURE_SHARED_PREFERENCES_NAME = "flutter-sph-mobile-secure-prefs"
    private const val KEY_IS_DEVICE_ID_MIGRATED = "is_device_id_migrated"
    private const val KEY_USE_DEFAULT_CONCURRENCY_DEVICE_ID = "use_default_concurrency_device_id"

    private fun createSecureStore(context: Context): SharedPreferences {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        return EncryptedSharedPreferences.create(
            context,
            SECURE_SHARED_PREFERENCES_NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * Wipes the master key and the store files so the next create starts empty; every saved flag
     * is lost. Failures are ignored so recovery can still try a fresh create.
     */
    private fun deleteSecureStore(context: Context) {
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            // Must match the default alias MasterKey.Builder uses, since createSecureStore sets no
            // alias.
            keyStore.deleteEntry("_androidx_security_master_key_")
            context.deleteSharedPreferences(SECURE_SHARED_PREFERENCES_NAME)
            context.deleteFile("${SECURE_SHARED_PREFERENCES_NAME}__androidx_security_crypto_encrypted_prefs_key_keyset__")
            context.deleteFile("${SECURE_SHARED_PREFERENCES_NAME}__androidx_security_crypto_encrypted_prefs_value_keyset__")
        } catch (_: Exception) {
            // Best-effort cleanup; recover by creating a fresh keyset below.
        }
    }

    /**
     * The store is rebuilt on every call; nothing here is cached between reads and writes.
     */
    private fun getSecureSharedPreferences(context: Context): SharedPreferences {
        val appContext = context.applicationContext
        return try {
            createSecureStore(appContext)
        } catch (e: Exception) {
            // Only crypto and I/O failures trigger the wipe-and-recreate path; any other exception
            // reaches the caller unchanged.
            when (e) {
                is GeneralSecurityException,
                is IOException -> recoverSecureStore(appContext)

                else -> throw e
            }
        }
    }

    private fun recoverSecureStore(context: Context): SharedPreferences {
        deleteSecureStore(context)
        // If the second create also fails, that exception propagates; there is no further retry.
        return createSecureStore(context)
    }

    /**
     * Return the value from [KEY_IS_DEVICE_ID_MIGRATED] from the encrypted shared preferences.
     * @return `true` if the device ID has been migrated, `false` otherwise.
     */
    fun getIsDeviceIdMigrated(context: Context): Boolean {
        val sharedPreferences = getSecureSharedPreferences(context)
        // False when the key is absent, including right after a store reset.
        return sharedPreferences.getBoolean(KEY_IS_DEVICE_ID_MIGRATED, false)
    }

    /**
     * Checks the value from [KEY_USE_DEFAULT_CONCURRENCY_DEVICE_ID] from the encrypted shared preferences.
     * @return `true` if we need to always use the default device ID for this app upon login; otherwise `false`.
     */
    fun getUseDefaultConcurrencyDeviceId(context: Context): Boolean {
        val sharedPreferences = getSecureSharedPreferences(context)
        return sharedPreferences.getBoolean(KEY_USE_DEFAULT_CONCURRENCY_DEVICE_ID, false)
    }

    /**
     * Updates the value of [KEY_IS_DEVICE_ID_MIGRATED] with the given [isDeviceIdMigrated] flag.
     * @param isDeviceIdMigrated `true` if the device ID has been migrated, `false` otherwise.
     */
    fun setIsDeviceIdMigrated(context: Context, isDeviceIdMigrated: Boolean) {
        val sharedPreferences = getSecureSharedPreferences(context)
        with(sharedPreferences.edit()) {
            putBoolean(KEY_IS_DEVICE_ID_MIGRATED, isDeviceIdMigrated)
            // apply() writes to disk asynchronously, so the caller never learns of a failed write.
            apply()
        }
    }

    /**
     * Updates the value of [KEY_USE_DEFAULT_CONCURRENCY_DEVICE_ID].
     * This value will be set to `true` to let the app know to always use the default device ID upon login.
     */
    fun setUseDefaultConcurrencyDeviceId(context: Context) {
        val sharedPreferences = getSecureSharedPreferences(context)
        with(sharedPreferences.edit()) {
            // Only ever set to true here; it returns to false only if the store is reset.
            putBoolean(KEY_USE_DEFAULT_CONCURRENCY_DEVICE_ID, true)
            apply()
        }
    }
}
