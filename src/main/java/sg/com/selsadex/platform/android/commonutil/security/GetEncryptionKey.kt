/*
 * Fetches, or generates on first use, an AES key kept in the Android KeyStore under an alias the
 * caller gives. Both entry points load the keystore on the IO dispatcher, then read the key or
 * create it. Failures in loading, generation, casting or anything else are wrapped in this
 * module's exception types, logged, and turned into a null result. Coroutine cancellation is
 * rethrown instead. Callers therefore check for null rather than catch exceptions.
 */
package sg.com.selsadex.platform.android.commonutil.security

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CancellationException
import java.security.KeyStore
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger

internal class GetEncryptionKey(
    val logger: AndroidLogger,
) {

    companion object {
        /**
         * Key length in bits given to the key spec, which makes the key AES-256.
         */
        private const val KEY_SIZE = 256
    }

    /**
     * Generate Encryption Key
     *
     * @param alias Alias under which the SecretKey is stored in the Android KeyStore.
     *
     * @return [SecretKey]
     *
     * @throws [KeyGenerationException]
     * */
    @Throws(KeyGenerationException::class)
    private fun generateKey(alias: String): SecretKey = try {
        // The key is created inside the AndroidKeyStore provider, so it is stored there under the
        // alias. It may only be used with GCM and no padding.
        KeyGenerator
            .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            .apply {
                init(
                    KeyGenParameterSpec
                        .Builder(
                            alias,
                            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
                        )
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(KEY_SIZE)
                        .build(),
                )
            }.generateKey()
    } catch (e: Exception) {
        throw KeyGenerationException("Failed to generate key", e)
    }

    internal suspend fun getKey(alias: String): SecretKey? = try {
        withContext(Dispatchers.IO) {
            // No key is ever generated here. If the alias is missing, the lookup yields null, the
            // cast fails, and the call ends as a logged failure that returns null.
            loadKeyStore().getKey(alias, null) as SecretKey
        }
    } catch (e: KeyStoreLoadException) {
        logError(e, "Failed to get or create key")
    } catch (e: KeyGenerationException) {
        logError(e, "Failed to get or create key")
    } catch (e: ClassCastException) {
        logError(KeyRetrievalException("Key cannot be casted to SecretKey", e), "Failed to get key")
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        logError(KeyRetrievalException("Key cannot be retrieved", e), "Failed to get key")
    }

    internal suspend fun getOrCreateKey(alias: String): SecretKey? = try {
        withContext(Dispatchers.IO) {
            val keyStore = loadKeyStore()
            // Generate a new key if none is stored under this alias yet
            if (!keyStore.containsAlias(alias)) {
                generateKey(alias)
            } else {
                keyStore.getKey(alias, null) as SecretKey
            }
        }
    } catch (e: KeyStoreLoadException) {
        logError(e, "Failed to get or create key")
    } catch (e: KeyGenerationException) {
        logError(e, "Failed to get or create key")
    } catch (e: ClassCastException) {
        logError(KeyRetrievalException("Key cannot be casted to SecretKey", e), "Failed to get or create key")
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        logError(KeyRetrievalException("Key cannot be retrieved", e), "Failed to get or create key")
    }

    @Throws(KeyStoreLoadException::class)
    private fun loadKeyStore(): KeyStore = try {
        KeyStore.getInstance("AndroidKeyStore").apply {
            // The keystore must be loaded before any use. AndroidKeyStore takes no input stream or
            // password, hence null.
            load(null)
        }
    } catch (e: Exception) {
        throw KeyStoreLoadException("Failed to get instance of KeyStore", e)
    }

    /**
     * Logs under a fixed tag and returns null, so each catch branch can serve directly as the
     * function's result.
     */
    private fun logError(e: Exception, eMessage: String): SecretKey? {
        logger.tag("GetEncryptionKey").error(e, eMessage)
        return null
    }
}
