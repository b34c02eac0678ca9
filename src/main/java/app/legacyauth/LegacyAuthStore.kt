/*
 * Opens an encrypted preferences file, then reads or clears its login entries, which are keys that
 * start with a fixed prefix or equal the refresh-token key. The preferences are opened once, at
 * construction. If that fails, the master key and the raw file are wiped and the open is retried,
 * so the old data is lost rather than left unreadable.
 */
package app.legacyauth

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.security.KeyStore
import java.security.KeyStoreException
import org.json.JSONObject

class LegacyAuthStore(
    private val context: Context,
    private val sharedPrefFileName: String = "encrypted-shared-prefs",
) {

   /**
    * A second failure after the reset is not caught and propagates out of the constructor.
    */
   private val preferences: SharedPreferences = try {
        createEncryptedPreferences()
    } catch (exception: Exception) {
        resetKeystore()

        createEncryptedPreferences()
    }

    fun clearStoredData() {
        val editor = preferences.edit()

        // Keys listed in keepKeys survive even when they match the prefix, and all removals are
        // applied together in one asynchronous apply.
        preferences.all.forEach { (key, value) ->
            if ((key.startsWith(prefix = "sg.com.selsadex.loginmodule") || key == "login-refresh-token")
                && key !in keepKeys
            ) {
                editor.remove(key)
            }
        }

        editor.apply()
    }

    private fun createEncryptedPreferences(): SharedPreferences {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        return EncryptedSharedPreferences.create(
            context,
            sharedPrefFileName,
            masterKey,
            EncryptedSharedPreferences
                .PrefKeyEncryptionScheme
                .AES256_SIV,
            EncryptedSharedPreferences
                .PrefValueEncryptionScheme
                .AES256_GCM
        )
    }

    private fun resetKeystore() {
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            // Only KeyStoreException is caught, so other failures while resetting propagate.
            keyStore.deleteEntry("_androidx_security_master_key_")

            context.getSharedPreferences(
                sharedPrefFileName,
                Context.MODE_PRIVATE
            ).edit().clear().apply()
        } catch (e: KeyStoreException) {
            // Keystore could not be accessed; nothing to reset
        }
    }

    fun exportJson(): String {
        val values = JSONObject()

        // Values keep their stored types, so JSONObject.put writes strings, numbers and booleans
        // as such.
        preferences.all.forEach { (key, value) ->
            if (key.startsWith(prefix = "sg.com.selsadex.loginmodule") || key == "login-refresh-token") {
                values.put(key, value)
            }
        }

        return values.toString()
    }

    private companion object {
        val keepKeys = listOf("sg.com.selsadex.loginmodule.IS_ENABLE")
    }
}
