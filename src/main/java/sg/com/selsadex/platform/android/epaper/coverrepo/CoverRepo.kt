package sg.com.selsadex.platform.android.epaper.coverrepo

import android.content.Context
import app.epaper.PaperBoyConfig
import sg.com.selsadex.platform.android.epaper.data.CoverData

/**
 * The archive covers of a publication and the reader URL of one issue, from the backend or, for
 * covers while offline, from the stored copies.
 */
interface CoverRepo {
    fun reinitialize(additionalConfig: PaperBoyConfig)

    suspend fun getIssueUrl(publicationCode: String, issueId: Int): IssueUrlResult

    suspend fun getArchives(publicationCode: String, context: Context): ArchivesResult
}

sealed class ArchivesResult {
    data class Success(val data: List<CoverData>) : ArchivesResult()
    data class Error(val error: Exception) : ArchivesResult()
}

/**
 * [Page]: the issue to download (its number and reader URL); [Url]: the id of an issue already
 * downloaded; [Error]: no issue.
 */
sealed class IssueUrlResult {
    data class Page(val pageIndex: Int, val issueId: String) : IssueUrlResult()
    data class Url(val url: String) : IssueUrlResult()
    data class Error(val error: Exception) : IssueUrlResult()
}
