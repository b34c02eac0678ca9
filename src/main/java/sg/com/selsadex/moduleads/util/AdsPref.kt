package sg.com.selsadex.moduleads.util

import android.content.Context

/** Ads state kept across launches: when the last splash ad was shown. */
class AdsPref(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("ads_pref", Context.MODE_PRIVATE)

    /** Epoch milliseconds of the last splash ad shown; 0 when none was. */
    var splashAdsLastRefreshTime: Long
        get() = prefs.getLong("splash_ads_last_refresh_time", 0L)
        set(value) = prefs.edit().putLong("splash_ads_last_refresh_time", value).apply()
}
