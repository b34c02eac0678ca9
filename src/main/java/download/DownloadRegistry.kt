/*
 * A singleton keeps one copy-on-write list per listener kind, eleven in all. Register calls add an
 * instance once and unregister calls drop it, while each notify method walks one or more of those
 * lists in a fixed order. Analytics goes two ways: log hands events to the registered
 * EventObservers, while track and its aliases go to EventTrackerImpl.
 */
package download

import analytics.event.CCIEventModel
import analytics.event.DownloadError
import analytics.event.EventTrackerImpl
import analytics.observer.EventObserver
import tracking.Event
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Where issue download events meet their listeners: the issue store, its downloaders and the
 * download queue send events here, and each kind of listener registers for its own kind.
 * Listeners may unregister while an event is being delivered.
 */
object DownloadRegistry {
    /**
     * forEach on a copy-on-write list iterates a snapshot, so a listener removed during delivery
     * still gets the current event, and adding or removing never throws
     * ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<DownloadListener>()
    private val pageListeners = CopyOnWriteArrayList<PageStateListener>()
    private val scrollListeners = CopyOnWriteArrayList<ScrollStateListener>()
    private val articleListeners = CopyOnWriteArrayList<ArticleUpdateListener>()
    /**
     * Receives both notifyProgressUpdate, with a url as the id and page -1, and pageDownloaded,
     * with an issue id and the page index.
     */
    private val progressListeners = CopyOnWriteArrayList<PageEventListener>()
    private val pendingListeners = CopyOnWriteArrayList<DownloadResultListener>()
    private val started = CopyOnWriteArrayList<DownloadStartedListener>()
    /**
     * This list is separate from progressListeners above: each DownloadProgressListener receives
     * the percent from pageDownloaded and from notifyComplete.
     */
    private val progress = CopyOnWriteArrayList<DownloadProgressListener>()
    private val completed = CopyOnWriteArrayList<DownloadCompletedListener>()
    private val failed = CopyOnWriteArrayList<DownloadFailedListener>()
    private val eventObservers = CopyOnWriteArrayList<EventObserver>()

    /**
     * addIfAbsent makes registering idempotent: a second call with an equal listener returns
     * false, and that listener is still notified once per event. remove returns whether anything
     * was removed.
     */
    @JvmStatic fun registerListener(l: DownloadListener) = listeners.addIfAbsent(l)
    @JvmStatic fun unregisterListener(l: DownloadListener) = listeners.remove(l)
    @JvmStatic fun registerPageListener(l: PageStateListener) = pageListeners.addIfAbsent(l)
    @JvmStatic fun unregisterPageListener(l: PageStateListener) = pageListeners.remove(l)
    @JvmStatic fun registerScrollListener(l: ScrollStateListener) = scrollListeners.addIfAbsent(l)
    @JvmStatic fun unregisterScrollListener(l: ScrollStateListener) = scrollListeners.remove(l)
    @JvmStatic fun registerArticleListener(l: ArticleUpdateListener) = articleListeners.addIfAbsent(l)
    @JvmStatic fun unregisterArticleListener(l: ArticleUpdateListener) = articleListeners.remove(l)
    @JvmStatic fun registerProgressListener(l: PageEventListener) = progressListeners.addIfAbsent(l)
    @JvmStatic fun unregisterProgressListener(l: PageEventListener) = progressListeners.remove(l)
    @JvmStatic fun registerPendingListener(l: DownloadResultListener) = pendingListeners.addIfAbsent(l)
    @JvmStatic fun unregisterPendingListener(l: DownloadResultListener) = pendingListeners.remove(l)
    @JvmStatic fun registerStarted(l: DownloadStartedListener) = started.addIfAbsent(l)
    @JvmStatic fun unregisterStarted(l: DownloadStartedListener) = started.remove(l)
    @JvmStatic fun registerProgress(l: DownloadProgressListener) = progress.addIfAbsent(l)
    @JvmStatic fun unregisterProgress(l: DownloadProgressListener) = progress.remove(l)
    @JvmStatic fun registerCompleted(l: DownloadCompletedListener) = completed.addIfAbsent(l)
    @JvmStatic fun unregisterCompleted(l: DownloadCompletedListener) = completed.remove(l)
    @JvmStatic fun registerFailed(l: DownloadFailedListener) = failed.addIfAbsent(l)
    @JvmStatic fun unregisterFailed(l: DownloadFailedListener) = failed.remove(l)

    @JvmStatic
    fun notifyStarted(issueId: String) = started.forEach { it.onStarted(issueId) }

    /** Progress of an issue description download, before its pages are known. */
    @JvmStatic
    fun notifyProgressUpdate(url: String) = progressListeners.forEach { it.onEvent(url, -1) }

    /** The issue's start page is on disk: the issue can be opened. */
    @JvmStatic
    fun notifyIssueReady(issueId: String) = pendingListeners.forEach { it.onDownloadComplete(issueId) }

    @JvmStatic
    fun fileDownloaded(issueId: String, fileUrl: String) = scrollListeners.forEach { it.onFileDownloaded(issueId, fileUrl) }

    @JvmStatic
    fun pageDownloaded(issueId: String, index: Int, percent: Double) {
        // Each group is notified in full before the next, so page listeners see a page before the
        // percent moves. An exception from one listener leaves the later ones unnotified.
        pageListeners.forEach { it.onPageComplete(issueId, index) }
        progressListeners.forEach { it.onEvent(issueId, index) }
        progress.forEach { it.onProgress(issueId, percent) }
    }

    @JvmStatic
    fun articleDownloaded(issueId: String, index: Int) = articleListeners.forEach { it.onArticleDownloaded(issueId, index) }

    @JvmStatic
    fun notifyComplete(issueId: String, percent: Double) {
        // The final percent reaches progress listeners before any DownloadListener or
        // DownloadCompletedListener hears of completion.
        progress.forEach { it.onProgress(issueId, percent) }
        listeners.forEach { it.onDownloadComplete(issueId) }
        completed.forEach { it.onCompleted(issueId) }
    }

    @JvmStatic
    fun notifyFailed(issueId: String, error: DownloadError) {
        // A failure notifies both listener kinds but sends no progress update.
        listeners.forEach { it.onDownloadFailed(issueId, error) }
        failed.forEach { it.onFailed(issueId, error) }
    }

    @JvmStatic fun addEventObserver(o: EventObserver) = eventObservers.addIfAbsent(o)
    @JvmStatic fun removeEventObserver(o: EventObserver) = eventObservers.remove(o)

    /** The reader's analytics events: each reaches the observers of EventTrackerImpl. */
    @JvmStatic
    fun log(event: Event) = eventObservers.forEach { it.onEvent(event as? CCIEventModel) }

    /**
     * logImmediately takes the same path as log. Each track variant below ends in
     * EventTrackerImpl.getInstance().logEvent with the event unchanged.
     */
    @JvmStatic fun logImmediately(event: Event) = log(event)
    @JvmStatic fun track(event: CCIEventModel) = EventTrackerImpl.getInstance().logEvent(event)
    @JvmStatic fun trackDetail(event: CCIEventModel) = track(event)
    @JvmStatic fun report(event: CCIEventModel) = track(event)
    @JvmStatic fun trackWithInfo(event: CCIEventModel) = track(event)
    @JvmStatic fun trackReversed(event: CCIEventModel) = track(event)
}
