package app.epaper.prefs

import sg.com.selsadex.platform.android.epaper.PaperBoy
import sg.com.selsadex.platform.android.epaper.viewmodels.EPaperViewModel2

/**
 * Dependencies related to the epaper: [PaperBoy] and [EPaperViewModel2].
 */
open class EPaperDependencies(
    val paperBoy: PaperBoy,
    val ePaperSharedPreference: EPaperViewModel2
)
