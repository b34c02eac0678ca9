/*
 * Keeps e-paper preferences in memory. Each save method replaces the matching property, and
 * outside code can only read those properties.
 */
package sg.com.selsadex.platform.android.epaper.viewmodels

import app.epaper.PaperBoyPageData
import sg.com.selsadex.platform.android.epaper.data.Publication

class FakeEPaperSharedPreference(var showOnboardingPreference: Boolean = false) :
    EPaperViewModel2 {
    /**
     * Starts as STRAITS_TIMES until saveLastLoginPublication is called.
     */
    var lastLoginPublication: Publication = Publication.STRAITS_TIMES
        private set
    /**
     * Starts with one page-data entry under the key "st", so reads return data before anything is
     * saved.
     */
    private var paperBoyPageData: Map<String, List<PaperBoyPageData>> =
        mapOf("st" to listOf(PaperBoyPageData("2024-01-01", "1", "pageId", "")))
        private set

    fun saveLastLoginPublication(publication: Publication) {
        lastLoginPublication = publication
    }

    fun savePaperBoyPageDataMap(data: Map<String, List<PaperBoyPageData>>) {
        paperBoyPageData = data
    }

    private val entries = mutableListOf<String>()

    override fun getEntries(): List<String> = entries

    override fun getPaperBoyPageDataMap(): Map<String, List<PaperBoyPageData>> = paperBoyPageData

    override fun isLoading(): Boolean = showOnboardingPreference

    override fun setMessage(string: String) {
        entries.add(string)
    }

    override fun setSelections(map: Map<String, List<PaperBoyPageData>>) = savePaperBoyPageDataMap(map)
}
