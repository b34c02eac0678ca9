/*
 * Wraps the given content and drives issue downloads for one selected page, tracking each page's
 * progress in the shared PaperBoyState. Setting state.issueId marks the page at state.pageIndex as
 * DownloadRequested. A keyed effect then starts a background download through IssueManager, and a
 * DownloadListener moves that page to Started, Failed, Downloaded or Completed. Shared maps are
 * keyed by page index: downloads holds the page's state, fileSizes holds the start time in
 * milliseconds and pageUrls holds the URL used to match IssueDownloadTracker events. The
 * listener's onFinished must fill pageUrls first, because tracker events for a URL with no entry
 * are ignored.
 */
package sg.com.selsadex.platform.android.epaper

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalContext
import app.error.createCciError
import analytics.event.CCIEventModel
import analytics.event.DownloadError
import analytics.event.EventTrackerImpl
import analytics.observer.EventObserver
import android.app.Application
import sg.com.selsadex.platform.android.epaper.events.PaperBoyEvent
import app.analytics.toTrackedEvent
import app.article.Issue2
import c9.IssueManager
import com.valtalia.enews.reader.ReaderActivity
import c9.DownloadListener
import kotlinx.coroutines.flow.filter
import app.log.AppLog
import sg.com.selsadex.platform.android.epaper.customreader.CustomReaderActivity
import sg.com.selsadex.platform.android.epaper.error.ErrorSource
import sg.com.selsadex.platform.android.epaper.error.PaperBoyError
import sg.com.selsadex.platform.android.epaper.events.EventType
import sg.com.selsadex.platform.android.epaper.utils.postDownloadEvent
import java.io.FileNotFoundException

@Composable
fun PaperBoy(
    authToken: () -> String?,
    appFlavor: String? = "",
    state: PaperBoyState = rememberPaperBoyState(),
    issueManager: IssueManager? = null,
    readingEventManager: EventTrackerImpl = EventTrackerImpl.getInstance() as EventTrackerImpl,
    onPaperBoyEvent: (PaperBoyEvent) -> Unit = {},
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    // Rebuilds the list whenever any entry of state.downloads changes, so the effect keyed on it
    // restarts on every download state change.
    val downloadStateMapValues = remember { derivedStateOf { state.downloads.values.toList() } }

    // Start Download Monitor
    LaunchedEffect(Unit) {
        // Collects for as long as PaperBoy stays in the composition and hands each tracker event
        // to onDownloadEvent, which finds the matching page through pageUrls.
        IssueDownloadTracker.downloadStates.collect { event ->
            onDownloadEvent(event, state, issueManager)
        }
    }

    LaunchedEffect(Unit) {
        // Runs once per composition entry, using the application context; a null flavor is passed
        // as an empty string.
        PaperBoyMenu(appFlavor = appFlavor ?: "").start(context.applicationContext as Application)
    }

    DisposableEffect(Unit) {
        // Forwards only non-null reading events, converted with toTrackedEvent, to the caller's
        // onPaperBoyEvent.
        val observer = object : EventObserver {
            override fun onEvent(event: CCIEventModel?) {
                event?.let { onPaperBoyEvent(it.toTrackedEvent()) }
            }
        }
        readingEventManager.addObserver(observer)

        onDispose {
            // Removing the observer on dispose stops the tracker from calling back into a
            // composition that has left the screen.
            readingEventManager.removeObserver(observer)
        }
    }

    // Starts the download of the selected page once its state becomes DownloadRequested
    LaunchedEffect(downloadStateMapValues.value) {
        // Uses the injected manager when there is one, and otherwise the shared instance.
        val resolvedIssueManager = issueManager ?: IssueManager.getInstance()
        // Without a selected page there is nothing to start, so the effect ends here.
        val requestedIndex = state.pageIndex ?: return@LaunchedEffect

        try {
            // The lambda reads a captured value rather than snapshot state, so this flow emits
            // once per effect run; the download starts only if that value is DownloadRequested.
            state.downloads[requestedIndex]?.let { metadata ->
                snapshotFlow { metadata }
                    .filter { it is PaperBoyDownloadState.DownloadRequested }
                    .collect { downloadState ->
                        val issueUrl = (downloadState as PaperBoyDownloadState.DownloadRequested).getIssueUrl()
                        // The token is read at download time, so a null from authToken is sent as
                        // a null header value.
                        val headers = mapOf("x-mobile-auth-token" to authToken())
                        // The URL is also passed to the callback as its issueId, so later error
                        // and analytics fields carry the URL.
                        resolvedIssueManager.startBackgroundDownload(
                            issueUrl,
                            0,
                            headers,
                            createDownloadCallback(requestedIndex, issueUrl, context, state, onPaperBoyEvent)
                        )
                    }
            }
        } catch (e: NullPointerException) {
            AppLog.error(e, "Composable PaperBoy startBackgroundDownload " + e.cause)
            val fallbackError = PaperBoyError(
                errorSource = ErrorSource.CCI,
                issueId = "",
                issueUrl = ""
            )
            // Recording Failed moves the page out of DownloadRequested; the error has empty ids
            // because none are available in this catch.
            state.downloads[requestedIndex] = PaperBoyDownloadState.Failed(fallbackError)
        } catch (e: FileNotFoundException) {
            AppLog.error(e, "Composable PaperBoy startBackgroundDownload " + e.cause)
            val fallbackError = PaperBoyError(
                errorSource = ErrorSource.CCI,
                issueId = "",
                issueUrl = ""
            )
            state.downloads[requestedIndex] = PaperBoyDownloadState.Failed(fallbackError)
        }
    }

    LaunchedEffect(key1 = state.issueId){
        state.issueId?.let { issueId ->
            if (issueId.isNotEmpty()) {
                // An empty issueId requests nothing but is still cleared below.
                state.pageIndex?.let { pageIndex ->
                    state.downloads[pageIndex] = PaperBoyDownloadState.DownloadRequested(pageIndex, issueId)
                }
            }
            // Resetting to null lets the same issue id trigger a new request when it is set again,
            // because the key changes from null back to that id.
            state.issueId = null
        }
    }

    content()
}

/**
 * Binds the page index and issue id to a listener that only routes callbacks into the state
 * helpers below; the five empty callbacks leave progress to IssueDownloadTracker in
 * onDownloadEvent.
 */
private fun createDownloadCallback(
    pageIndex: Int,
    issueId: String,
    context: Context,
    state: PaperBoyState,
    onPaperBoyEvent: (PaperBoyEvent) -> Unit
): DownloadListener {
    return object : DownloadListener {
        /**
         * Unlike onDownloadFailed, this path has only the URL and leaves the pageUrls entry in
         * place.
         */
        override fun onError(issueUrl: String, metadata: DownloadError?) {
            onDownloadFailed(state, pageIndex, issueUrl, metadata)
        }

        override fun onFinished(issueId: String) {
            onDownloadStarted(state, pageIndex, issueId)
        }

        override fun onIssueAvailable(issue: Issue2?) {
            onOpenIssue(context, issue, state, pageIndex, issueId, onPaperBoyEvent)
        }

        override fun onDownloadFailed(issueUrl: String?, metadata: DownloadError?) {
            onDownloadFailedWithDetails(state, pageIndex, issueId, issueUrl, metadata)
        }

        override fun onBytesProgress(issueId: String?, downloaded: Long, total: Long) {}

        override fun onProgressUpdate(url: String?) {}

        override fun onStop(url: String?) {}

        override fun onIssueReady(newIssue: Issue2?) {}

        override fun onProgress(issueId: String?, percent: Double) {}

        override fun onIssueComplete(issue: Issue2) {
            onDownloadCompleted(state, pageIndex, issue, issueId, onPaperBoyEvent)
        }
    }
}

private fun onDownloadCompleted(
    state: PaperBoyState,
    pageIndex: Int,
    issue: Issue2,
    issueId: String,
    onPaperBoyEvent: (PaperBoyEvent) -> Unit
) {
    // Only isLoaded == false stores the lighter Downloaded; true and null both store Completed
    // with the full issue.
    state.downloads[pageIndex] = if (state.isLoaded == false) {
        PaperBoyDownloadState.Downloaded(issue.issueId)
    } else{
        PaperBoyDownloadState.Completed(issue = issue)
    }
    // emit event
    if (state.isLoaded == true) {
        // The start time comes from onDownloadStarted; with no recorded start, no event is posted.
        state.fileSizes.get(pageIndex)?.let { startTime ->
            postDownloadEvent(
                startTimeMillis = startTime,
                eventType = EventType.MANUAL_DOWNLOAD_DURATION,
                issue = issue,
                issueUrl = issueId,
                typeOfDownload = "manual-download",
                onPaperBoyEvent = onPaperBoyEvent
            )
        }
    }

    // Dropping the URL mapping makes later tracker events for this URL match no page.
    state.pageUrls.remove(pageIndex)
    AppLog.debug("PaperBoy state = ${state.downloads[pageIndex]}")
}

private fun onDownloadFailedWithDetails(
    state: PaperBoyState,
    pageIndex: Int,
    issueId: String,
    issueUrl: String?,
    metadata: DownloadError?
) {
    // A null metadata, or a createCciError that returns null, both fall back to a generic CCI
    // error carrying the same ids.
    val error = if (metadata == null) {
        PaperBoyError(
            errorSource = ErrorSource.CCI,
            issueId = issueId,
            issueUrl = issueUrl,
        )
    } else {
        metadata.createCciError(
            issueId = issueId,
            issueUrl = issueUrl,
        ) ?: PaperBoyError(
            errorSource = ErrorSource.CCI,
            issueId = issueId,
            issueUrl = issueUrl,
        )
    }

    state.downloads[pageIndex] = PaperBoyDownloadState.Failed(error)
    state.pageUrls.remove(pageIndex)
    AppLog.debug("PaperBoy state = ${state.downloads[pageIndex]}")
}

private fun onDownloadFailed(
    state: PaperBoyState,
    pageIndex: Int,
    issueUrl: String,
    metadata: DownloadError?
) {
    val error = if (metadata == null) {
        PaperBoyError(
            errorSource = ErrorSource.CCI,
            issueUrl = issueUrl,
        )
    } else {
        metadata.createCciError(
            issueUrl = issueUrl,
        ) ?: PaperBoyError(
            errorSource = ErrorSource.CCI,
            issueUrl = issueUrl
        )
    }

    state.downloads[pageIndex] = PaperBoyDownloadState.Failed(error)
    AppLog.debug("PaperBoy state = ${state.downloads[pageIndex]}")
}

private fun onDownloadStarted(
    state: PaperBoyState,
    pageIndex: Int,
    issueUrl: String
) {
    // The timestamp stored here is what later duration events measure from.
    state.downloads[pageIndex] = PaperBoyDownloadState.Started(issueUrl)
    state.fileSizes[pageIndex] = System.currentTimeMillis()
    // This mapping is the one onDownloadEvent searches by value to route tracker events to this
    // page.
    state.pageUrls[pageIndex] = issueUrl
}

private fun onOpenIssue(
    context: Context,
    issue: Issue2?,
    state: PaperBoyState,
    pageIndex: Int,
    issueId: String,
    onPaperBoyEvent: (PaperBoyEvent) -> Unit
) {
    AppLog.debug("PaperBoy openIssue")
    // Opens the reader only on the isLoaded == false path and only with a non-null issue;
    // otherwise the callback just logs.
    if (state.isLoaded == false && issue != null) {

        if(!state.title.isNullOrEmpty())
        {
            try {
                // Matches state.title against page ids; for page ids [A, B, C], title B gives
                // start page 1, and an unknown title gives 0. With an empty or null title the
                // start page is left unset.
                val pageOrder = issue.pages.indexOfFirst { it.pageId == state.title }
                if (pageOrder != -1) {
                    issue.setStartPage(pageOrder)
                } else {
                    issue.setStartPage(0)
                }
            } catch (e: Exception) {
                AppLog.error(e, "Failed to get page by id, defaulting to page 0")
                issue.setStartPage(0)
            }
        }

        // Posts the progressive-download duration, measured from the time recorded in
        // onDownloadStarted.
        state.fileSizes.get(pageIndex)?.let { startTime ->
            postDownloadEvent(
                startTimeMillis = startTime,
                eventType = EventType.PROGRESSIVE_DOWNLOAD_DURATION,
                issue = issue,
                issueUrl = issueId,
                typeOfDownload = "progressive-download",
                onPaperBoyEvent = onPaperBoyEvent
            )
        }

        startReaderActivity(context, issue)
    }
}

private fun startReaderActivity(context: Context, issue: Issue2) {
    // The reader is started with the issue id and publication name as extras, and the issue is
    // looked up from these extras.
    val intent = Intent(context, CustomReaderActivity::class.java)
    intent.putExtra(ReaderActivity.EXTRA_ISSUE_ID, issue.issueId)
    intent.putExtra(ReaderActivity.EXTRA_PARENT_ACTIVITY, intent::class.java.name)
    intent.putExtra("sg.com.selsadex.epaper.EXTRA_PUBLICATION", issue.publicationName)
    context.startActivity(intent)
}

private fun onDownloadEvent(
    event: IssueDownloadTracker.DownloadState,
    state: PaperBoyState,
    issueManager: IssueManager?
) {
    when (event) {
        is IssueDownloadTracker.DownloadState.Progress -> {
            // Finds the first page whose URL equals the event id; events for URLs without a
            // mapping are dropped.
            val pageIndex = state.pageUrls.entries.firstOrNull { it.value == event.id }?.key
                ?: return
            // Progress arrives as a percentage
            state.downloads[pageIndex] = PaperBoyDownloadState.Downloading(
                issueId = event.id,
                percent = event.percent / 100.0
            )
        }

        is IssueDownloadTracker.DownloadState.Completed -> {
            val pageIndex = state.pageUrls.entries.firstOrNull { it.value == event.id }?.key
                ?: return

            // With isLoaded true, Completed is stored only if a manager was passed in and it
            // returns the issue; otherwise the page keeps its previous state.
            if (state.isLoaded == false) {
                state.downloads[pageIndex] = PaperBoyDownloadState.Downloaded(event.id)
            } else {
                issueManager?.get(event.id)?.let { issue ->
                    state.downloads[pageIndex] = PaperBoyDownloadState.Completed(issue)
                }
            }
        }

        else -> {}
    }
}

@Composable
fun rememberPaperBoyState(): PaperBoyState {
    // The saver lets the state outlive recomposition and be restored after the activity is
    // recreated, to the extent PaperBoyState.saver writes it out.
    return rememberSaveable(saver = PaperBoyState.saver) {
        PaperBoyState()
    }
}
