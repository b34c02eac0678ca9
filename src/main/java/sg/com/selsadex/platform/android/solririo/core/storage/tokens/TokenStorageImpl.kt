package sg.com.selsadex.platform.android.solririo.core.storage.tokens

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

private const val DATA_STORE_NAME = "sg.sph.com.platform.android.solririo.tokens"
/**
 * This store uses androidx preferencesDataStore directly, unlike the other storage files. The
 * delegate keeps one instance per file.
 */
internal val Context.tokenDataStore by preferencesDataStore(DATA_STORE_NAME)
