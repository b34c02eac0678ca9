/*
 * Implements the preferences store on a private shared-preferences file: onboarding step keys are
 * kept as a string set, and the page-data map as one JSON string written and parsed with Gson.
 */
package sg.com.selsadex.platform.android.epaper.viewmodels

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.epaper.PaperBoyPageData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.newrelic.agent.android.instrumentation.GsonInstrumentation

class EPaperSharedPreference(context: Context) : EPaperViewModel2 {
    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(
            "epaper_prefs",
            Context.MODE_PRIVATE,
        )

    /**
     * Read once when the object is built, so isLoading returns that value even if the stored flag
     * changes later; it defaults to true when unset.
     */
    val showOnboardingScreen = sharedPreferences.getBoolean("show_onboarding_screen", true)

    override fun getEntries(): List<String> {
        return sharedPreferences.getStringSet("EPAPER_ONBOARDING_SHARED_PREFS_LIST", setOf())?.toMutableList() ?: mutableListOf()
    }

    override fun isLoading(): Boolean {
        return showOnboardingScreen
    }

    override fun setMessage(item: String) {
        // A new set is built from the stored entries, so adding a key that is already present
        // leaves the stored set unchanged.
        val currentEntries = getEntries().toMutableSet()
        currentEntries.add(item)
        sharedPreferences.edit {
            putStringSet("EPAPER_ONBOARDING_SHARED_PREFS_LIST", currentEntries)
        }
    }

    override fun setSelections(data: Map<String, List<PaperBoyPageData>>) {
        val json = GsonInstrumentation.toJson(Gson(), data)
        sharedPreferences.edit { putString("paper_boy_page_data_map", json) }
    }

    override fun getPaperBoyPageDataMap(): Map<String, List<PaperBoyPageData>>? {
        val json = sharedPreferences.getString("paper_boy_page_data_map", "")
        // A missing or empty stored string yields an empty map rather than null.
        return if (json.isNullOrEmpty()) {
            emptyMap()
        } else {
            val type = object : TypeToken<Map<String, List<PaperBoyPageData>>>() {}.type
            GsonInstrumentation.fromJson<Map<String, List<PaperBoyPageData>>>(Gson(), json, type)!!
        }
    }

    companion object
}
