package kq

import sg.com.selsadex.platform.android.epaper.coverrepo.ArchivesResult

/**
 * Takes a failed archive load.
 */
interface b_2 {
    fun onArchiveError(response: ArchivesResult.Error, isOnRefresh: Boolean)
}
