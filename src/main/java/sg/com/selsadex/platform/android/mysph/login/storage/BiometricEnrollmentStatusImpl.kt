/*
 * Persists the biometric enrollment status as one Int in the Preferences DataStore from
 * biometricStatusDataStore, and reads it back through Status.fromInt.
 */
package sg.com.selsadex.platform.android.mysph.login.storage

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.firstOrNull

class BiometricEnrollmentStatusImpl(
    private val context: Context
) : BiometricEnrollmentStatus {
    /**
     * Takes the first emitted Preferences; if there is no snapshot or no key, fromInt returns
     * NOT_REQUESTED.
     */
    override suspend fun getEnrollmentStatus(): BiometricEnrollmentStatus.Status =
        context.biometricStatusDataStore.data.firstOrNull().let {
            BiometricEnrollmentStatus.Status.fromInt(it?.get(KEY))
        }

    override suspend fun saveEnrollmentStatus(status: BiometricEnrollmentStatus.Status) {
        context.biometricStatusDataStore.edit {
            it[KEY] = status.value
        }
    }

    companion object {
        /**
         * Renaming this key leaves values saved under the old name unread.
         */
        val KEY = intPreferencesKey("sg.sph.com.platform.android.login.biometric_enrollment_status")
    }
}
