/*
 * Keeps e-paper preferences in memory. Each save method replaces the matching property, and
 * outside code can only read those properties.
 */
package sg.com.selsadex.platform.android.epaper.viewmodels

import sg.com.selsadex.platform.android.epaper.data.PaperBoyPageData
import sg.com.selsadex.platform.android.epaper.data.Publication

class FakeEPaperSharedPreference(override var showOnboardingPreference: Boolean = false) :
    EPaperSharedPreferenceInterface {
    /**
     * Starts as STRAITS_TIMES until saveLastLoginPublication is called.
     */
    override var lastLoginPublication: Publication = Publication.STRAITS_TIMES
        private set
    /**
     * Starts with one page-data entry under the key "st", so reads return data before anything is
     * saved.
     */
    override var paperBoyPageDataMap: Map<String, List<PaperBoyPageData>> =
        mapOf("st" to listOf(PaperBoyPageData("2024-01-01", "1", "pageId")))
        private set

    override fun saveLastLoginPublication(publication: Publication) {
        lastLoginPublication = publication
    }

    override fun savePaperBoyPageDataMap(data: Map<String, List<PaperBoyPageData>>) {
        paperBoyPageDataMap = data
    }
}
