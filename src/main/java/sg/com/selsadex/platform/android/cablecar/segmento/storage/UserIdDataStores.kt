package sg.com.selsadex.platform.android.cablecar.segmento.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// context extension backed by the preferences data store
private val Context.dataStore by preferencesDataStore(
    name = "cablecar_user_id_data_store"
)

// retrieve data store
fun Context.getDataStore2(): DataStore<Preferences> = dataStore
