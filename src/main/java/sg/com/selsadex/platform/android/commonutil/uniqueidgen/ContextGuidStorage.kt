package sg.com.selsadex.platform.android.commonutil.uniqueidgen

import android.content.Context
import java.util.UUID

/**
 * Default guidStorage for UniqueIdGeneratorImpl, a UniqueIdSource built over the supplied Context:
 * a random UUID kept in the app's private preferences.
 */
class ContextGuidStorage(private val context: Context) : UniqueIdSource {

    @Synchronized
    override fun getId(): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getString(KEY_GUID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_GUID, it).apply()
        }
    }

    private companion object {
        const val PREFS_NAME = "unique_id_storage"
        const val KEY_GUID = "guid"
    }
}
