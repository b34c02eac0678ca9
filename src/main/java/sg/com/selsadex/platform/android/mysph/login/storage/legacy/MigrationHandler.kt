package sg.com.selsadex.platform.android.mysph.login.storage.legacy

import android.content.Context
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import sg.com.selsadex.platform.android.mysph.login.storage.BiometricEnrollmentStatus
import sg.com.selsadex.platform.android.mysph.login.storage.CredentialStorage

/**
 * A class for migrating legacy `EncryptedSharedPreferences` data into DataStore.
 *
 * @property logger the [AndroidLogger] used to log events for this class
 */
class MigrationHandler(private val logger: AndroidLogger = TimberLogger()) {

    /**
     * Migrate legacy biometric enrollment status data from EncryptedSharedPreferences into Datastore.
     *
     * @property context an Android [Context]
     * @property storeName(optional) name of EncryptedSharedPreferences to migrate
     * defaults to "encrypted-shared-prefs"
     *
     * @return [BiometricEnrollmentStatus.Status] the status retrieved, or [BiometricEnrollmentStatus.Status.NOT_REQUESTED]
     *         if an exception was thrown
     */
    fun legacyBiometricEnrollmentMigrate(
        context: Context,
        storeName: String = "encrypted-shared-prefs"
    ): BiometricEnrollmentStatus.Status {
        // Only ClassCastException is handled here. Errors from opening the encrypted store or
        // building the key reach the caller.
        try {
            logger.tag(LOG_TAG)
                .info(
                    (
                        "\n                        Retrieving legacy biometric data from \n" +
                            "                        EncryptedSharedPreferences $storeName\n                    "
                    ).trimIndent()
                )

            // SharedPreferences throws ClassCastException when a key holds a value of a different
            // type, such as a string under IS_ENABLE.
            return EncryptedPrefStorage(context, storeName)
                .retrieveBiometricStatus()
        } catch (e: ClassCastException) {
            logger.tag(LOG_TAG).error(
                e,
                (
                    "\n                        Failed to retrieve legacy biometric data from EncryptedSharedPreferences, \n" +
                        "                        data may be corrupted\n                    "
                ).trimIndent()
            )
        }

        // Returning default value on invalid data
        return BiometricEnrollmentStatus.Status.NOT_REQUESTED
    }

    /**
     * Migrate legacy login data from EncryptedSharedPreferences into DataStore.
     *
     * @property context an Android [Context]
     * @property storeName(optional) name of EncryptedSharedPreferences to migrate
     * defaults to "encrypted-shared-prefs"
     *
     * @return [LoginData] the data retrieved, or null if an exception was thrown
     */
    fun legacyPrefStorageToLoginData(
        context: Context,
        storeName: String = "encrypted-shared-prefs"
    ): LoginData? {
        try {
            logger.tag(LOG_TAG)
                .info(
                    "Retrieving legacy login data from EncryptedSharedPreferences $storeName"
                )

            // An empty or missing legacy store still yields a LoginData with empty fields, not
            // null.
            return EncryptedPrefStorage(context, storeName)
                .retrieveLoginData()
        } catch (e: ClassCastException) {
            logger.tag(LOG_TAG).error(
                e,
                (
                    "\n                        Failed to retrieve legacy login data from EncryptedSharedPreferences, \n" +
                        "                        data may be corrupted\n                    "
                ).trimIndent()
            )
        }

        // Reached only after a ClassCastException, since a successful read never returns null.
        return null
    }

    /**
     * Migrates biometric credentials to DataStore if data does exist.
     *
     * @property biometricCredentials implementation of [BiometricEnrollmentStatus] to be used for data retrieval
     * @property migration lambda to migrate credentials from shared preferences to datastore if biometricCredentials contain no data
     * @property logger the [AndroidLogger] used to log events for this class
     */
    internal suspend fun migrateBiometricToDatastore(
        biometricCredentials: BiometricEnrollmentStatus,
        migration: () -> BiometricEnrollmentStatus.Status,
        logger: AndroidLogger
    ) {
        // USER_NOT_ALLOWED also counts as already set, so a stored refusal is never replaced by
        // the legacy value.
        val isBiometricRequested =
            biometricCredentials.getEnrollmentStatus() != BiometricEnrollmentStatus.Status.NOT_REQUESTED

        when (isBiometricRequested) {
            true -> {
                // This logs with the logger parameter, not the class property.
                logger.tag(LOG_TAG)
                    .info("Migration Skipped. Biometric Data found in DataStore.")
            }

            false -> {
                // The legacy store is read only here, when DataStore has no decision. Any
                // exception from the lambda skips the save and reaches the caller.
                val credentials = migration.invoke()
                // The result is saved even when it is NOT_REQUESTED, so this branch runs again on
                // the next call.
                biometricCredentials.saveEnrollmentStatus(credentials)

                logger.tag(LOG_TAG).info("Biometric Migration success")
            }
        }
    }

    /**
     * Migrates login data from MigrationCallback to [CredentialStorage] if data does exist.
     *
     * @property credentialStorage [CredentialStorage] to be used for data storage
     * @property callback impl. of [MigrationCallback] to retrieve [LoginData] from persisted legacy storage
     * @property logger the [AndroidLogger] used to log events for this class
     */
    internal suspend fun migrateToDatastore(
        credentialStorage: CredentialStorage,
        callback: MigrationCallback,
        logger: AndroidLogger
    ) {
        // Legacy data is read before the current storage is checked, so this call runs even when
        // migration is then skipped.
        val legacyData = callback.toLoginData()

        if (legacyData != null) {
            // Existing CredentialStorage data always wins, and legacy data never overwrites it.
            val hasCurrentData = credentialStorage.getData() != null

            when (hasCurrentData) {
                true -> {
                    logger.tag(LOG_TAG)
                        .info("Migration Skipped. LoginData found in CredentialStorage.")
                    // Both skip paths report onSkipped, so the callback cannot tell existing data
                    // from missing legacy data.
                    callback.onSkipped()
                }

                false -> {
                    credentialStorage.setData(legacyData)

                    logger.tag(LOG_TAG).info("Login Data Migration success")
                    // onSuccess is called only after setData returns. If setData throws, neither
                    // callback is called.
                    callback.onSuccess()
                }
            }
        } else {
            logger.tag(LOG_TAG).info("Migration Skipped. No legacy data found")
            callback.onSkipped()
        }
    }

    companion object {
        private const val LOG_TAG = "Login.MigrationHandler"
    }
}
