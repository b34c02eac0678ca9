package sg.com.selsadex.platform.android.panoptes.dispatcher

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.first

/**
 * DataStore-backed implementation of [SessionStore] that persists a
 * [VisitorIdentity] (`visitorIdKey`, `vendorIdKey`, `emailKey`) in a
 * dedicated Preferences DataStore file,
 * `panoptes_moengage_event_dispatcher_identity.preferences_pb`, stored in
 * `context.noBackupFilesDir`.
 *
 * I/O failures are reported to the error listener and never propagated.
 */
internal class MoEngageIdentityStoreImpl(
    private val context: Context,
    private val errorListener: ErrorListener,
) : SessionStore {

    /**
     * Property delegate to ensure the DataStore is created only once and lazily.
     */
    private val dataStore: DataStore<Preferences> by lazy {
        // Only one DataStore may be active per file in a process, so two live instances of this
        // class would clash. noBackupFilesDir is excluded from Android auto backup.
        PreferenceDataStoreFactory.create(
            produceFile = {
                File(
                    context.noBackupFilesDir,
                    "panoptes_moengage_event_dispatcher_identity.preferences_pb",
                )
            },
        )
    }

    /**
     * Reads the [VisitorIdentity] from the dedicated DataStore. Returns:
     *  - [EmailVisitorIdentity] when [PreferenceKeys.visitorIdKey] is
     *    present,
     *  - [AnonymousIdentity] when [PreferenceKeys.vendorIdKey] is present
     *    and no visitor id has been saved, or
     *  - `null` when the preferences could not be read or neither key is
     *    present.
     * Wraps [IOException] from the reader and forwards it to the error listener
     * without propagating.
     */
    override suspend fun read(): VisitorIdentity? {
        val prefs = readPreferencesOrNull() ?: return null
        val visitorId = prefs[PreferenceKeys.visitorIdKey]
        val vendorId = prefs[PreferenceKeys.vendorIdKey]
        // Visitor id is checked first, so if both keys exist the email identity wins.
        return when {
            visitorId != null -> EmailVisitorIdentity(
                visitorId = visitorId,
                email = prefs[PreferenceKeys.emailKey],
            )
            vendorId != null -> AnonymousIdentity(vendorId = vendorId)
            else -> null
        }
    }

    /**
     * Reads the current preferences, or returns null after reporting an
     * IOException to the error listener.
     */
    private suspend fun readPreferencesOrNull(): Preferences? = try {
        // first() takes one snapshot instead of collecting updates.
        dataStore.data.first()
    } catch (e: IOException) {
        // Only IOException is caught; other exceptions reach the caller.
        errorListener(e)
        null
    }

    /**
     * Persists [moEngageIdentity] by mutating the dedicated DataStore. Handles
     * the two subclass shapes of [VisitorIdentity]:
     *  - [EmailVisitorIdentity] -> writes [PreferenceKeys.visitorIdKey] and
     *    [PreferenceKeys.emailKey], and clears [PreferenceKeys.vendorIdKey]
     *    if present.
     *  - [AnonymousIdentity] -> writes [PreferenceKeys.vendorIdKey] and
     *    clears both [PreferenceKeys.visitorIdKey] and
     *    [PreferenceKeys.emailKey] if present.
     */
    override suspend fun write(moEngageIdentity: VisitorIdentity) {
        try {
            // edit applies the whole block as one transaction, so the three keys are never left
            // half-updated.
            dataStore.edit { preferences ->
                when (moEngageIdentity) {
                    is EmailVisitorIdentity -> {
                        preferences[PreferenceKeys.visitorIdKey] = moEngageIdentity.visitorId
                        // Visitor-id wins — drop any stale anonymous key.
                        preferences.remove(PreferenceKeys.vendorIdKey)
                        // Only clear email if explicitly absent in the identity.
                        if (moEngageIdentity.email != null) {
                            preferences[PreferenceKeys.emailKey] = moEngageIdentity.email
                        } else {
                            preferences.remove(PreferenceKeys.emailKey)
                        }
                    }

                    is AnonymousIdentity -> {
                        preferences[PreferenceKeys.vendorIdKey] = moEngageIdentity.vendorId
                        // Removing the email-mode keys makes read() return AnonymousIdentity.
                        preferences.remove(PreferenceKeys.visitorIdKey)
                        preferences.remove(PreferenceKeys.emailKey)
                    }
                }
            }
        } catch (e: IOException) {
            // A failed write is reported, not thrown, and the stored identity stays as before.
            errorListener(e)
        }
    }
}
