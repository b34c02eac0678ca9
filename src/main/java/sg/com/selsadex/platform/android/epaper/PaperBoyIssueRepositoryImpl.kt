/*
 * Lists, deletes, checks and opens downloaded e-paper issues by combining two sources: a
 * repository of downloaded-issue records and an issue manager that supplies each issue's
 * publication name, pages and download state. Both listing methods read records on the IO
 * dispatcher, drop records without an issue id and look up each remaining id in the issue manager.
 * The status check reuses the publication-filtered listing and then asks the issue manager for
 * each matched issue's state. Opening an issue sets its resume page on the issue manager's object
 * before starting the reader activity.
 */
package sg.com.selsadex.platform.android.epaper

import android.content.Context
import android.content.Intent
import com.valtalia.enews.model.IssueDownloadState
import com.valtalia.enews.reader.ReaderActivity
import app.datetime.parseDate
import app.epaper.PaperBoyIssueItem
import issue.list.DownloadedIssueRepository
import issue.list.PublicationListProvider
import n8.IssueManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.AppLog
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern
import sg.com.selsadex.platform.android.epaper.customreader.CustomReaderActivity
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.error.PaperBoyError
import sg.com.selsadex.platform.android.epaper.utils.getUrlSlug
import sg.com.selsadex.platform.android.epaper.utils.normalizePublicationName
import java.util.Date

class PaperBoyIssueRepositoryImpl(
    private val context: Context,
    private val downloadedIssueRepository: DownloadedIssueRepository = PublicationListProvider(context),
    private val issueManager: IssueManager = c9.IssueManager.getInstance(),
) : EpaperService {


    /**
     * Only a NullPointerException is caught here, so any other failure in the lookup or in
     * starting the activity reaches the caller.
     */
    override fun openDownloadedIssue(context: Context, issueId: String, pageId: String) {
        try {
            val currentIssue = issueManager[issueId]
            // An empty pageId leaves the issue's resume index as it was, while a pageId that
            // matches no page resets it to 0.
            if (pageId.isNotEmpty()) {
                try {
                    val pageIndex = currentIssue.pages.indexOfFirst { it.pageId == pageId }
                    if (pageIndex != -1) {
                        currentIssue.setResumeIndex(pageIndex)
                    } else {
                        currentIssue.setResumeIndex(0)
                    }
                } catch (ex: Exception) {
                    AppLog.error(
                        ex,
                        "PaperBoyIssueRepositoryImpl openDownloadedIssue cannot getpage with pageId - $pageId issueId - $issueId"
                    )
                    currentIssue.setResumeIndex(0)
                }
            }

            // The reader receives the issue id and the publication name, both taken from the issue
            // manager's object.
            val intent = Intent(context, CustomReaderActivity::class.java)
            intent.putExtra(ReaderActivity.EXTRA_ISSUE_ID, issueId)
            intent.putExtra(ReaderActivity.EXTRA_PARENT_ACTIVITY, intent.javaClass.name)
            intent.putExtra("sg.com.selsadex.epaper.EXTRA_PUBLICATION", currentIssue.publicationName)
            context.startActivity(intent)
        } catch (ex: NullPointerException) {
            AppLog.error(
                ex, "PaperBoyIssueRepositoryImpl openDownloadedIssue" + "pageId - $pageId " + "issueId - $issueId"
            )
        }
    }

    /**
     * Any exception, including one from an issue id the manager cannot resolve, makes the whole
     * call return an empty list rather than a partial one.
     */
    override suspend fun getDownloadedIssues(): List<PaperBoyIssueItem> = withContext(Dispatchers.IO) {
        try {
            return@withContext downloadedIssueRepository.loadPublications()
                .filter { it.issueId.isNullOrEmpty().not() }
                .map {
                    // The manager's publication name is lowercased before normalizing, which the
                    // publication-filtered overload does not do.
                    val publicationName = issueManager[it.issueId!!].publicationName.lowercase()
                    return@map PaperBoyIssueItem(
                        publicationName = publicationName.normalizePublicationName(),
                        issueId = it.issueId,
                        title = it.publicationName,
                        date = it.issueDate,
                        size = it.fileSize,
                    )
                }
        } catch (ex: Exception) {
            AppLog.error(ex, "PaperBoyIssueRepositoryImpl getDownloadedIssues")
            return@withContext emptyList()
        }
    }

    /**
     * Runs the repository's syncIssues on the IO dispatcher and catches only a
     * NullPointerException.
     */
    override suspend fun deleteIssue(issueId: String) {
        withContext(Dispatchers.IO) {
            try {
                downloadedIssueRepository.syncIssues(issueId)
            } catch (ex: NullPointerException) {
                AppLog.error(ex, "PaperBoyIssueRepositoryImpl deleteIssue issueId - $issueId")
            }
        }
    }

    override suspend fun checkAllIssuesDownloadStatus(
        dates: List<Date>,
        publication: Publication
    ): Map<Date, PaperBoyDownloadState> {
        // An unknown issue id makes the listing return an empty list, so every date then maps to
        // None.
        val downloadedIssues = getDownloadedIssues(listOf(publication))
        val result = mutableMapOf<Date, PaperBoyDownloadState>()
        // Each date gets an entry, and a repeated date simply overwrites its own entry with the
        // same result.
        dates.forEach { date ->
            val downloadState = try {
                // Dates are compared with Date.equals, so the requested date must equal the parsed
                // year-month-day value exactly; the first match wins.
                val downloadedIssue = downloadedIssues.firstOrNull {
                    it.date?.parseDate(FormatPattern.YearMonthDay) == date &&
                            it.publicationName.equals(publication.id, true)
                }
                val issueId = downloadedIssue?.issueId
                if (issueId != null) {
                    when (issueManager.getState(issueId).getDownloadState()) {
                        IssueDownloadState.DOWNLOADING -> PaperBoyDownloadState.Started(issueId)
                        // A suspended download is reported as None, the same as having no
                        // downloaded issue.
                        IssueDownloadState.SUSPENDED -> PaperBoyDownloadState.None
                        IssueDownloadState.DOWNLOADED -> PaperBoyDownloadState.Downloaded(issueId)
                        IssueDownloadState.FAILED -> PaperBoyDownloadState.Failed(
                            PaperBoyError(
                                issueId = issueId
                            )
                        )
                    }
                } else {
                    PaperBoyDownloadState.None
                }
            } catch (ex: NullPointerException) {
                AppLog.error(
                    ex,
                    "PaperBoyIssueRepositoryImpl checkAllIssuesDownloadStatus " +
                            "publication - ${publication.name} date - $date"
                )
                PaperBoyDownloadState.None
            }
            result[date] = downloadState
        }
        return result
    }

    override suspend fun getDownloadedIssues(publications: List<Publication>): List<PaperBoyIssueItem> {
        return withContext(context = Dispatchers.IO) {
            try {
                // Publications are matched by URL slug, so an empty publications list yields an
                // empty result.
                val publicationNames = publications.map { it.getUrlSlug() }.toSet()
                // The sequence handles records lazily until toList, so the filters and the mapping
                // run record by record.
                downloadedIssueRepository.loadPublications()
                    .asSequence()
                    .filter { it.issueId.isNullOrEmpty().not() }
                    .filter {
                        // Matching is case-insensitive on the manager's side only: for example, a
                        // manager name of "ABC" becomes "abc" and matches only if a slug is
                        // exactly "abc".
                        val publicationName = issueManager[it.issueId!!].publicationName.lowercase()
                        publicationNames.contains(publicationName)
                    }
                    .map { item ->
                        PaperBoyIssueItem(
                            publicationName = issueManager[item.issueId!!].publicationName.normalizePublicationName(),
                            issueId = item.issueId,
                            title = item.publicationName,
                            date = item.issueDate,
                            size = item.fileSize,
                        )
                    }
                    .toList()
            } catch (e: OutOfMemoryError) {
                // An OutOfMemoryError is logged, a garbage collection is requested and an empty
                // list is returned instead of rethrowing.
                AppLog.error(e, "PaperBoyIssueRepositoryImpl OOM while getting downloaded issues")
                System.gc()
                emptyList()
            } catch (e: Exception) {
                // Any other exception also gives an empty list, so callers cannot tell a failure
                // from having no downloads.
                AppLog.error(e, "PaperBoyIssueRepositoryImpl getDownloadedIssues")
                emptyList()
            }
        }
    }
}
