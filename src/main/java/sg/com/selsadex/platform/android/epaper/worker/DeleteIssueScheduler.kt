/*
 * Queues one background deletion job, handing a publication id and the dates to keep to
 * DeleteIssueWorker.
 */
package sg.com.selsadex.platform.android.epaper.worker

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern
import sg.com.selsadex.platform.android.epaper.data.Publication

fun enqueueDeletion(
    context: Context,
    dates: List<Date>,
    publication: Publication
) {
    // Format dates into String for worker processing
    val dateStringList = dates.map {
        // The worker parses these strings with the same YearMonthDay pattern. It also matches them
        // against file dates when keeping files.
        SimpleDateFormat(FormatPattern.YearMonthDay.pattern, Locale.ENGLISH).format(it)
    }

    // The keys "dates" and "publication" must match what DeleteIssueWorker reads. An empty list
    // becomes an empty array.
    val inputData = Data.Builder()
        .putStringArray("dates", dateStringList.toTypedArray())
        .putString("publication", publication.id)
        .build()

    val deleteRequest = OneTimeWorkRequest.Builder(DeleteIssueWorker::class.java)
        .setInputData(inputData)
        .build()

    // Returns once the request is queued, without waiting for the worker to run.
    WorkManager.getInstance(context).enqueue(deleteRequest)
}
