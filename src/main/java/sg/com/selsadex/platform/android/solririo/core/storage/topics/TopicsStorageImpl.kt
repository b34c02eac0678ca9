package sg.com.selsadex.platform.android.solririo.core.storage.topics

import android.content.Context
import sg.com.selsadex.platform.android.commonutil.datastore.noBackupPreferencesDataStore

/**
 * Changing this name starts an empty store; the delegate keeps one DataStore per file.
 */
private const val DATA_STORE_NAME = "sg.sph.com.platform.android.solririo.topics"
internal val Context.topicsDataStore by noBackupPreferencesDataStore(DATA_STORE_NAME)
