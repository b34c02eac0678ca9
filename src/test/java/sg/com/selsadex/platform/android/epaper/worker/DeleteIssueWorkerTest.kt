/*
 * Checks that a fetched Business Times archive schedules DeleteIssueWorker, and that the worker
 * removes cover files the archive no longer lists. Before each test, WorkManagerTestInitHelper
 * sets up the test WorkManager and the reader library's AppStorage is initialized. The test then
 * writes two cover PNGs and tells the BTEPaperViewModel from Koin about the archive. Finally it
 * polls the work tagged with the worker's class name until that work finishes.
 */
package sg.com.selsadex.platform.android.epaper.worker

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.datetime.parseDate
import com.valtalia.enews.util.AppStorage
import com.ps.bt.bt_flutter.view.epaper.BTEPaperViewModel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern
import sg.com.selsadex.platform.android.epaper.coverrepo.ArchivesResult
import sg.com.selsadex.platform.android.epaper.data.CoverData
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.utils.getCoversDirectory

@RunWith(RobolectricTestRunner::class)
class DeleteIssueWorkerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        // The reader library's storage, which the e-paper screen's PaperBoy starts before archives come.
        AppStorage.getInstance().initialize(context)
    }

    // A fetched archive schedules the clean-up worker, which deletes the covers of dates no
    // longer in the archive and keeps the archive's.
    @Test
    fun archiveFetchDeletesOldCovers() {
        val covers = context.getCoversDirectory("bt")!!
        // Only the second file shares its date and the number 2 with the single archive entry
        // passed below; the first matches neither.
        listOf("2026-01-01_1.png", "2026-12-17_2.png").forEach { File(covers, it).writeText("png") }

        val recent = "2026-12-17".parseDate(FormatPattern.YearMonthDay)!!
        GlobalContext.get().get<BTEPaperViewModel>().onArchivesFetched(
            ArchivesResult.Success(listOf(CoverData(2, "pdf", "", recent))), Publication.BUSINESS_TIMES, false
        )
        val work = WorkManager.getInstance(context).getWorkInfosByTag(DeleteIssueWorker::class.java.name)
        val end = System.currentTimeMillis() + 60_000
        // Loops while any tagged work is unfinished, sleeping 20 ms between checks, for at most 60
        // s in total.
        while (work.get().any { !it.state.isFinished } && System.currentTimeMillis() < end) Thread.sleep(20)

        // single() also fails the test if the archive fetch enqueued no tagged work or more than
        // one item.
        assertEquals(WorkInfo.State.SUCCEEDED, work.get().single().state)
        // list() gives bare file names, so this checks that exactly the cover matching the archive
        // entry remains.
        assertEquals(listOf("2026-12-17_2.png"), covers.list()!!.toList())
    }
}
