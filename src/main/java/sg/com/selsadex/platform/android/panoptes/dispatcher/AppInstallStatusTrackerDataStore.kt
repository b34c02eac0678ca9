/*
 * Exposes one Preferences DataStore per process through a Context extension, and the string key
 * for a stored app version name.
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

internal val Context.dataStore by preferencesDataStore(
    name = "panoptes_app_install_status_tracker_data_store",
)
internal val appVersionNameKey = stringPreferencesKey("app_version_name")
