/*
 * Turns callbacks from DownloadRegistry into a hot stream of DownloadState events and tracks which
 * issue ids have finished downloading. The object's init registers one listener of each kind when
 * the object is first accessed. Each listener logs the callback and pushes a state with tryEmit,
 * so callbacks never suspend. Completion also records the id in a set that isDownloaded reads, and
 * prepareForDownload clears that mark before a new attempt.
 */
package sg.com.selsadex.platform.android.epaper

import download.DownloadCompletedListener
import download.DownloadFailedListener
import download.DownloadProgressListener
import download.DownloadRegistry
import download.DownloadStartedListener
import analytics.event.DownloadError
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import app.log.AppLog

object IssueDownloadTracker {

    sealed class DownloadState {
        data class Started(val id: String) : DownloadState()
        data class Progress(val id: String, val percent: Double) : DownloadState()
        data class Completed(val id: String) : DownloadState()
        data class Failed(val id: String, val error: DownloadError?) : DownloadState()
    }

    /**
     * There is no replay, so a collector sees only events emitted after it subscribes. With 64
     * extra slots and DROP_OLDEST, tryEmit always succeeds, and a slow collector loses the oldest
     * events first.
     */
    private val _downloadEvents = MutableSharedFlow<DownloadState>(
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val downloadStates: SharedFlow<DownloadState> = _downloadEvents.asSharedFlow()

    /**
     * This set is held only in memory, so after a process restart no issue counts as downloaded.
     */
    private val completedIssueIds = mutableSetOf<String>()

    fun isDownloaded(id: String): Boolean = completedIssueIds.contains(id)

    /**
     * This clears any downloaded mark for the id before a download runs, so isDownloaded returns
     * true for it only once the download completes.
     */
    fun prepareForDownload(issueId: String) {
        completedIssueIds.remove(issueId)
    }

    /**
     * This runs once, on first access to the object, so the listeners exist only after something
     * touches the tracker.
     */
    init {
        registerListeners()
    }

    fun registerListeners() {
        DownloadRegistry.registerStarted(StartedListener())
        DownloadRegistry.registerProgress(ProgressListener())
        DownloadRegistry.registerCompleted(CompletedListener())
        DownloadRegistry.registerFailed(FailedListener())
    }

    class StartedListener : DownloadStartedListener {
        override fun onStarted(issueId: String) {
            AppLog.log("Issue download started: $issueId")
            _downloadEvents.tryEmit(DownloadState.Started(issueId))
        }
    }

    class ProgressListener : DownloadProgressListener {
        override fun onProgress(issueId: String, percent: Double) {
            // Only progress below 100% is forwarded
            if (percent < 100.0) {
                AppLog.log("Issue download progress: $issueId, $percent")
                // A report of exactly 100.0 or more is dropped here, which leaves Completed as the
                // only end-of-download signal.
                _downloadEvents.tryEmit(DownloadState.Progress(issueId, percent))
            }
        }
    }

    class CompletedListener : DownloadCompletedListener {
        override fun onCompleted(issueId: String) {
            AppLog.log("Issue download completed: $issueId")
            // The id is marked before emitting, so a collector reacting to Completed already gets
            // true from isDownloaded.
            completedIssueIds.add(issueId)
            _downloadEvents.tryEmit(DownloadState.Completed(issueId))
        }
    }

    class FailedListener : DownloadFailedListener {
        override fun onFailed(issueId: String?, error: DownloadError?) {
            AppLog.log("Issue download failed: $issueId, $error")
            // A null id is emitted as an empty string.
            _downloadEvents.tryEmit(DownloadState.Failed(issueId ?: "", error))
        }
    }
}
