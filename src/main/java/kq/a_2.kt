package kq

import sg.com.selsadex.platform.android.epaper.data.Publication

/**
 * Loads a publication's archive covers (on refresh or not).
 */
interface a_2 {
    suspend fun fetchArchives(publication: Publication, isOnRefresh: Boolean)
}
