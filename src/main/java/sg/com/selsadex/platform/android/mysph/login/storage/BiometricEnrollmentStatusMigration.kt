/*
 * Runs a one-time DataStore preferences migration that stores the biometric enrollment status from
 * the supplied callback, then marks itself done.
 */
package sg.com.selsadex.platform.android.mysph.login.storage

import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey

class BiometricEnrollmentStatusMigration(
    private val saveStatusAs: suspend () -> BiometricEnrollmentStatus.Status,
) : DataMigration<Preferences> {

    companion object {
        val migrationDoneKey = booleanPreferencesKey("biometric_status_migration_done")
    }

    /**
     * Runs whenever the done flag is absent or false, so it repeats until a migration has
     * committed the flag.
     */
    override suspend fun shouldMigrate(currentData: Preferences): Boolean =
        currentData[migrationDoneKey] != true

    override suspend fun migrate(currentData: Preferences): Preferences {
        // The status and the done flag go into the same returned snapshot, so DataStore persists
        // both together or neither.
        val mutablePrefs = currentData.toMutablePreferences().apply {
            set(BiometricEnrollmentStatusImpl.KEY, saveStatusAs().value)
            set(migrationDoneKey, true)
        }
        return mutablePrefs
    }

    override suspend fun cleanUp() {}
}
