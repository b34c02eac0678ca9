package app.epaper.prefs

import sg.com.selsadex.platform.android.epaper.viewmodels.EPaperViewModel2

/**
 * Wrapper to hold [EPaperViewModel2].
 */
open class EPaperPreferenceHolder(
    val ePaperSharedPreference: EPaperViewModel2
)
