/*
 * Opens an encrypted SharedPreferences file under an AES-256-GCM master key and offers two
 * operations on its login-related entries: exporting them as a JSON object string and removing
 * them. An entry counts as login-related when its key starts with the login-module prefix or
 * equals the refresh-token key. The file is opened once, in the property initializer. If opening
 * throws, the master key entry is deleted, the file is wiped and creation is retried, so any
 * values stored earlier are lost.
 */
package com.selsadex.flutter_mysph

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.newrelic.agent.android.instrumentation.Instrumented
import java.security.KeyStore
import java.security.KeyStoreException
import org.json.JSONObject

@Instrumented
class LegacySharedPreferences(
    private val context: Context,
    private val fileName: String = "encrypted-shared-prefs"
) {
    /**
     * If the retry also throws, the exception propagates out of the constructor.
     */
    private val prefs: SharedPreferences = try {
        createEncryptedPreferences()
    } catch (e: Exception) {
        // If encryption fails, delete the master key entry, clear the file and recreate
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            keyStore.deleteEntry("_androidx_security_master_key_")

            val sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
            sharedPref.edit().clear().apply()
        } catch (e: KeyStoreException) {
        }
        // Try creating preferences again
        createEncryptedPreferences()
    }

    private fun createEncryptedPreferences(): SharedPreferences {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        return EncryptedSharedPreferences.create(
            context,
            fileName,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * Clear authentication-related data
     */
    fun clearAuthData() {
        // All removals go into one editor and are written together by the apply() at the end.
        val editor = prefs.edit()

        // Remove auth keys, except the ones marked to preserve
        prefs.all.forEach { entry ->
            val key = entry.key
            // Preserved keys are skipped even though they match the prefix, so the IS_ENABLE flag
            // survives a clear.
            if (key !in preservedKeys) {
                if (key.startsWith("sg.com.selsadex.loginmodule") || key == "login-refresh-token") {
                    editor.remove(key)
                }
            }
        }
        editor.apply()
    }

    /**
     * Export auth data to JSON string
     */
    fun exportAuthDataToJson(): String {
        val allEntries = prefs.all
        val json = JSONObject()

        // Values keep their stored types, such as String, Boolean or Int, in the JSON. The
        // preserved key is exported too, because no exclusion applies here.
        allEntries.forEach { (key, value) ->
            if (key.startsWith("sg.com.selsadex.loginmodule") || key == "login-refresh-token") {
                json.put(key, value)
            }
        }

        return json.toString()
    }

    companion object {
        // List of keys we want to preserve when clearing auth data
        private val preservedKeys = listOf(
            "sg.com.selsadex.loginmodule.IS_ENABLE"
        )
    }
}
