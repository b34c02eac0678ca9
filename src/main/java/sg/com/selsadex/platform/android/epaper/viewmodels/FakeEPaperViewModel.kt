/*
 * Runs EPaperViewModel with in-memory preferences and a fixed network-availability flow. It
 * records archive fetches and error callbacks so callers can inspect them afterwards.
 */
package sg.com.selsadex.platform.android.epaper.viewmodels

import kotlinx.coroutines.flow.MutableStateFlow
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.repo.PaperBoyCoverResponse

class FakeEPaperViewModel(
        withNetworkAvailabilityStatus: Boolean = true,
        private val shouldFetchArchiveThrowError: Boolean = false
) :
        EPaperViewModel(
                FakeEPaperSharedPreference(),
                MutableStateFlow(withNetworkAvailabilityStatus)
        ) {

    var fetchArchiveCount: Int = 0
    var lastFetchArchivePub: Publication? = null
    var lastPaperBoyResponse: PaperBoyCoverResponse? = null

    /**
     * When shouldFetchArchiveThrowError is set, it throws before counting anything, so
     * fetchArchiveCount and lastFetchArchivePub stay unchanged. Otherwise it records the call and
     * then runs the base fetch.
     */
    override suspend fun fetchArchives(pub: Publication) {
        if (shouldFetchArchiveThrowError) {
            throw IllegalArgumentException("Error fetching archives")
        }
        fetchArchiveCount++
        lastFetchArchivePub = pub
        super.fetchArchives(pub)
    }

    /**
     * Replaces the base error handling and does not call super. It only stores the response in
     * lastPaperBoyResponse.
     */
    override fun handleFetchArchivesError(response: PaperBoyCoverResponse.Error) {
        lastPaperBoyResponse = response
    }
}
