package sg.com.selsadex.platform.android.epaper.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.datetime.parseDate
import app.epaper.findPublication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern
import sg.com.selsadex.platform.android.epaper.PaperBoy
import sg.com.selsadex.platform.android.epaper.utils.deleteOldFiles
import sg.com.selsadex.platform.android.epaper.utils.getCoversDirectory

/**
 * A worker class that delete the digital issue, and files that are not part of the date list provided
 */
class DeleteIssueWorker(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters), KoinComponent {

    private val paperBoy: PaperBoy by inject()

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val datesInput = inputData.getStringArray("dates")
        val publicationInput = inputData.getString("publication")

        // Parsing the list of strings as date for comparison
        val dateList = datesInput?.map { it.parseDate(FormatPattern.YearMonthDay) }
        val publication = publicationInput?.findPublication()
        // A null publication input gives an empty folder name here, but the check below returns
        // failure before this directory is used.
        val directory = applicationContext.getCoversDirectory(
            (publicationInput ?: "").lowercase()
        )
        // get issues based on the being-deleted publication
        val pubCoverDates = if (publication != null) {
            listOf(publication)
        } else {
            return@withContext Result.failure()
        }
        // fetch all issues and only handle the ones not in the date list
        return@withContext if (dateList != null && datesInput != null) {
            val issues =
                paperBoy.fetchIssueDetails(pubCoverDates)
            issues.forEach { issue ->
                val issueDate = issue.date?.parseDate(FormatPattern.YearMonthDay)
                // Issues without a parseable date are never synced; only dated issues outside the
                // keep-list are.
                if (issueDate != null && !dateList.contains(issueDate)) {
                    issue.issueId?.let { paperBoy.syncIssue(it) }
                }
            }
            // The unparsed strings are passed as the keep-list, so they must keep the exact
            // YearMonthDay text the scheduler writes.
            directory.deleteOldFiles(
                keepDates = datesInput.toSet()
            )
            Result.success()
        } else {
            Result.failure()
        }
    }

}
