/*
 * Holds observable Compose state: the current page index, per-page download states, URLs and file
 * sizes keyed by an Int index, plus the issue id, a load flag and the title. Reads during
 * composition trigger recomposition when these values change. The companion saver packs every
 * field into a seven-entry list, and restore reads it back by position, so both sides must keep
 * the same order.
 */
package sg.com.selsadex.platform.android.epaper

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap

class PaperBoyState {
    var pageIndex: Int? by mutableStateOf(null)
    /**
     * The maps are vars so that restore can swap in the saved map instances.
     */
    var downloads: SnapshotStateMap<Int, PaperBoyDownloadState> = mutableStateMapOf()
    var pageUrls: SnapshotStateMap<Int, String> = mutableStateMapOf()
    var fileSizes: SnapshotStateMap<Int, Long> = mutableStateMapOf()
    var issueId: String? by mutableStateOf(null)
    var isLoaded: Boolean? by mutableStateOf(null)
    var title: String by mutableStateOf("")

    companion object {
        // Saves and restores the state as a positional list
        val saver: Saver<PaperBoyState, List<Any?>> = Saver(
            save = {
                listOf(
                    it.pageIndex,
                    it.downloads,
                    it.issueId,
                    it.isLoaded,
                    it.pageUrls,
                    it.title,
                    it.fileSizes
                )
            },
            restore = {
                PaperBoyState().apply {
                    // Each index follows the save order: pageIndex 0, downloads 1, issueId 2,
                    // isLoaded 3, pageUrls 4, title 5, fileSizes 6. Reading the wrong slot throws
                    // ClassCastException for a non-null value of another type.
                    pageIndex = it[0] as Int?
                    downloads = it[1] as SnapshotStateMap<Int, PaperBoyDownloadState>
                    issueId = it[2] as String?
                    isLoaded = it[3] as Boolean?
                    pageUrls = it[4] as SnapshotStateMap<Int, String>
                    title = it[5] as String
                    fileSizes = it[6] as SnapshotStateMap<Int, Long>
                }
            },
        )
    }
}
