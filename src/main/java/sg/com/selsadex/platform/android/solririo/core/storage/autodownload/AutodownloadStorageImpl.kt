package sg.com.selsadex.platform.android.solririo.core.storage.autodownload

import android.content.Context
import sg.com.selsadex.platform.android.commonutil.datastore.noBackupPreferencesDataStore

/**
 * Changing this name starts an empty store. DataStore allows one active instance per file in a
 * process.
 */
private const val DATA_STORE_NAME = "sg.sph.com.platform.android.solririo.autodownload"
internal val Context.autodownloadDataStore by noBackupPreferencesDataStore(DATA_STORE_NAME)
