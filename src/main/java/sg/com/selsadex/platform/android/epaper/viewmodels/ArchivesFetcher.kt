package sg.com.selsadex.platform.android.epaper.viewmodels

import sg.com.selsadex.platform.android.epaper.data.Publication

/**
 * Loads a publication's archive covers (on refresh or not).
 */
interface ArchivesFetcher {
    suspend fun fetchArchives(publication: Publication, isOnRefresh: Boolean)
}
