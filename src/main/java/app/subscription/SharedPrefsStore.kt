/*
 * Adapts SharedPreferences to KeyValueStore, reading and writing string values as PrefEntry
 * objects. With null preferences, reads return entries whose value is null and writes do nothing;
 * writes use apply, so they are saved asynchronously.
 */
package app.subscription

import android.content.SharedPreferences
import androidx.annotation.NonNull

class SharedPrefsStore(prefs: SharedPreferences?) : KeyValueStore {
    private var prefs: SharedPreferences? = null

    @NonNull
    override fun read(@NonNull key: String): PrefEntry {
        val value: String? = prefs?.getString(key, null)
        return PrefEntry(key, value)
    }

    override fun write(entry: PrefEntry?) {
        val editor: SharedPreferences.Editor? = prefs?.edit()
        if (editor != null) {
            editor.putString(entry!!.key, entry.value)
            editor.apply()
        }
    }

    init {
        this.prefs = prefs
    }
}
