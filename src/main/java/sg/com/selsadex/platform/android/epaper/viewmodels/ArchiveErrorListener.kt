package sg.com.selsadex.platform.android.epaper.viewmodels

import sg.com.selsadex.platform.android.epaper.coverrepo.ArchivesResult

/**
 * Takes a failed archive load.
 */
interface ArchiveErrorListener {
    fun onArchiveError(response: ArchivesResult.Error, isOnRefresh: Boolean)
}
