package sg.com.selsadex.platform.android.solririo.core.storage.settings

import android.content.Context
import sg.com.selsadex.platform.android.commonutil.datastore.noBackupPreferencesDataStore
import sg.com.selsadex.platform.android.solririo.core.backend.data.ConfigDetail

/**
 * Changing this name starts an empty store; the delegate keeps one DataStore per file.
 */
private const val DATA_STORE_NAME = "sg.sph.com.platform.android.solririo.config"
internal val Context.configsDataStore by noBackupPreferencesDataStore(DATA_STORE_NAME)

/**
 * Returns a new list and leaves the receiver unchanged. Only the first entry with a matching code
 * is replaced. With codes [a, b], code "b" rewrites index 1, while code "c" gives transform null
 * and appends a third entry.
 */
internal fun List<ConfigDetail>.mutateConfigEntry(
    code: String,
    transform: (ConfigDetail?) -> ConfigDetail
): List<ConfigDetail> {
    val index = indexOfFirst { it.code == code }
    return if (index >= 0) {
        toMutableList().apply {
            this[index] = transform(this[index])
        }
    } else {
        this + transform(null)
    }
}
