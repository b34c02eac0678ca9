package preferences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The reader library's preferences: the app's default shared preferences, where its settings
 * screen keeps values such as the portal URL.
 */
object PreferenceStore {
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)
}
