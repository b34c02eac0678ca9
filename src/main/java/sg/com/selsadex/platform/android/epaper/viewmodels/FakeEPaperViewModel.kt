/*
 * Runs EPaperViewModel with in-memory preferences and a fixed network-availability flow. It
 * records archive fetches and error callbacks so callers can inspect them afterwards.
 */
package sg.com.selsadex.platform.android.epaper.viewmodels

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.coverrepo.ArchivesResult as PaperBoyCoverResponse
import sg.com.selsadex.platform.android.epaper.events.PaperBoyEvent

class FakeEPaperViewModel(
        context: Context,
        withNetworkAvailabilityStatus: Boolean = true,
        private val shouldFetchArchiveThrowError: Boolean = false
) :
        EPaperViewModel(
                FakeEPaperSharedPreference(),
                MutableStateFlow(withNetworkAvailabilityStatus),
                null,
                null,
                context
        ) {

    var fetchArchiveCount: Int = 0
    var lastFetchArchivePub: Publication? = null
    var lastPaperBoyResponse: PaperBoyCoverResponse? = null

    /**
     * When shouldFetchArchiveThrowError is set, it throws before counting anything, so
     * fetchArchiveCount and lastFetchArchivePub stay unchanged. Otherwise it records the call and
     * then runs the base fetch.
     */
    override suspend fun fetchArchives(pub: Publication, isOnRefresh: Boolean) {
        if (shouldFetchArchiveThrowError) {
            throw IllegalArgumentException("Error fetching archives")
        }
        fetchArchiveCount++
        lastFetchArchivePub = pub
        super.fetchArchives(pub, isOnRefresh)
    }

    /**
     * Replaces the base error handling and does not call super. It only stores the response in
     * lastPaperBoyResponse.
     */
    override fun onArchiveError(response: PaperBoyCoverResponse.Error, isOnRefresh: Boolean) {
        lastPaperBoyResponse = response
    }

    override fun postEvent(event: PaperBoyEvent) {}
}
