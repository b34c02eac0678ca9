package sg.com.selsadex.platform.android.epaper

import android.content.Context
import app.epaper.PaperBoyIssueItem
import java.util.Date
import sg.com.selsadex.platform.android.epaper.data.Publication

/**
 * The downloaded issues of the reader: open one at a page, list them (all or of some
 * publications), delete one, and tell the download state of a publication's issue per date.
 */
interface EpaperService {
    fun openDownloadedIssue(context: Context, issueId: String, pageId: String)

    suspend fun getDownloadedIssues(): List<PaperBoyIssueItem>

    suspend fun deleteIssue(issueId: String)

    suspend fun checkAllIssuesDownloadStatus(dates: List<Date>, publication: Publication): Map<Date, PaperBoyDownloadState>

    suspend fun getDownloadedIssues(publications: List<Publication>): List<PaperBoyIssueItem>
}
