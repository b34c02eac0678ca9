package sg.com.selsadex.platform.android.commonutil.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.properties.ReadOnlyProperty

/**
 * Creates a singleton [DataStore<Preferences>] accessed through delegation. The produced file
 * is stored in the [Context.getNoBackupFilesDir]/datastore/ directory and is named
 * by concatenating the name passed to this function with ".preferences_pb"
 *
 * This method centralizes the creation of [DataStore<Preferences>] to only have
 * a single instance of [DataStore<Preferences>] per file.
 *
 * ```kotlin
 * // At file top level
 * val Context.prefs by noBackupPreferencesDataStore("prefs")
 *
 * //  To access:
 * context.prefs.edit{...}
 * // or
 * val booleanValue = context.prefs.data.map { it[BOOLEAN_KEY] }
 * ```
 */
public fun noBackupPreferencesDataStore(
    name: String,
): ReadOnlyProperty<Context, DataStore<Preferences>> = ReadOnlyProperty { thisRef, _ ->
    createDataStore(name, thisRef)
}

/**
 * Keyed by file name only, so every Context gets the same DataStore for a given name. DataStore
 * does not allow two active instances on one file.
 */
private val dataStores = ConcurrentHashMap<String, DataStore<Preferences>>()

private inline fun createDataStore(
    name: String,
    context: Context,
): DataStore<Preferences> {
    // The application context is captured so the cached DataStore does not hold onto an Activity.
    val appContext = context.applicationContext
    // computeIfAbsent is atomic, so concurrent first accesses create one instance.
    return dataStores.computeIfAbsent(name) {
        // For example, the name "prefs" gives noBackupFilesDir/datastore/prefs.preferences_pb.
        PreferenceDataStoreFactory.create(
            produceFile = {
                File(appContext.noBackupFilesDir, "datastore/$name.preferences_pb")
            },
        )
    }
}
