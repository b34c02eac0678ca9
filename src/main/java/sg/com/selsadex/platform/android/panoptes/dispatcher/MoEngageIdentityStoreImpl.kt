package sg.com.selsadex.platform.android.panoptes.dispatcher

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.first
import callbacks.ErrorListener
import sg.com.selsadex.platform.android.panoptes.dispatcher.VisitorIdentity.Anonymous as AnonymousIdentity
import sg.com.selsadex.platform.android.panoptes.dispatcher.VisitorIdentity.Visitor as EmailVisitorIdentity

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
     *  - [EmailVisitorIdentity] when [PreferenceKeys.VISITOR_ID_KEY] is
     *    present,
     *  - [AnonymousIdentity] when [PreferenceKeys.VENDOR_ID_KEY] is present
     *    and no visitor id has been saved, or
     *  - `null` when the preferences could not be read or neither key is
     *    present.
     * Wraps [IOException] from the reader and forwards it to the error listener
     * without propagating.
     */
    override suspend fun read(): VisitorIdentity? {
        val prefs = readPreferencesOrNull() ?: return null
        val visitorId = prefs[PreferenceKeys.VISITOR_ID_KEY]
        val vendorId = prefs[PreferenceKeys.VENDOR_ID_KEY]
        // Visitor id is checked first, so if both keys exist the email identity wins.
        return when {
            visitorId != null -> EmailVisitorIdentity(
                visitorId = visitorId,
                email = prefs[PreferenceKeys.EMAIL_KEY],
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
     *  - [EmailVisitorIdentity] -> writes [PreferenceKeys.VISITOR_ID_KEY] and
     *    [PreferenceKeys.EMAIL_KEY], and clears [PreferenceKeys.VENDOR_ID_KEY]
     *    if present.
     *  - [AnonymousIdentity] -> writes [PreferenceKeys.VENDOR_ID_KEY] and
     *    clears both [PreferenceKeys.VISITOR_ID_KEY] and
     *    [PreferenceKeys.EMAIL_KEY] if present.
     */
    override suspend fun write(moEngageIdentity: VisitorIdentity) {
        try {
            // edit applies the whole block as one transaction, so the three keys are never left
            // half-updated.
            dataStore.edit { preferences ->
                when (moEngageIdentity) {
                    is EmailVisitorIdentity -> {
                        preferences[PreferenceKeys.VISITOR_ID_KEY] = moEngageIdentity.visitorId
                        // Visitor-id wins — drop any stale anonymous key.
                        preferences.remove(PreferenceKeys.VENDOR_ID_KEY)
                        // Only clear email if explicitly absent in the identity.
                        if (moEngageIdentity.email != null) {
                            preferences[PreferenceKeys.EMAIL_KEY] = moEngageIdentity.email
                        } else {
                            preferences.remove(PreferenceKeys.EMAIL_KEY)
                        }
                    }

                    is AnonymousIdentity -> {
                        preferences[PreferenceKeys.VENDOR_ID_KEY] = moEngageIdentity.vendorId
                        // Removing the email-mode keys makes read() return AnonymousIdentity.
                        preferences.remove(PreferenceKeys.VISITOR_ID_KEY)
                        preferences.remove(PreferenceKeys.EMAIL_KEY)
                    }
                }
            }
        } catch (e: IOException) {
            // A failed write is reported, not thrown, and the stored identity stays as before.
            errorListener(e)
        }
    }
}
