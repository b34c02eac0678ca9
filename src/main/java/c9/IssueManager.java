/*
 * Keeps one shared registry of issues: issues loaded from disk, the active downloader for each
 * issue, and one download listener per issue, all keyed by issue id. getInstance builds it once,
 * first moving old directories and then loading and checking the issues already stored.
 * startBackgroundDownload stores the caller's listener and calls startDownload, which fetches the
 * issue in the background and then creates and starts an IssueDownloader. The inner listener
 * classes subscribe to DownloadRegistry events and pass page, progress, failure and completion
 * news to the stored listener. failIssueLocked, completeDownload, deleteIssue and detachIssue end
 * a download by removing its downloader and listener entries.
 */
package c9;

import app.article.Article;
import app.article.CatalogPage;
import app.article.Issue2;
import analytics.event.DownloadError;
import android.net.Uri;
import app.logging.AppLogger;
import app.log.AppLog;
import com.valtalia.enews.authentication.CCIAccessProtocolManager;
import com.valtalia.enews.model.IssueDataState;
import com.valtalia.enews.model.IssueDownloadState;
import com.valtalia.enews.protocol.http.HttpDownloadTask;
import com.valtalia.enews.protocol.http.IssueDownloader;
import com.valtalia.enews.settings.CCISettingsManager;
import com.valtalia.enews.util.AppStorage;
import com.valtalia.enews.util.ResourceManager;
import com.valtalia.enews.util.StorageInfo;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.reader.PageHistory;
import download.ArticleUpdateListener;
import download.DownloadRegistry;
import download.DownloadResultListener;
import download.PageEventListener;
import download.PageStateListener;
import download.ScrollStateListener;
import z7.ReadingState;

/**
 * Other code reaches this through the static instance that getInstance creates. Most state is in
 * the three maps below, and inner-class callbacks change them from download threads.
 */
public class IssueManager implements n8.IssueManager {
    /**
     * Set once by getInstance. Stays null until the first getInstance call.
     */
    public static IssueManager instance;
    /**
     * Maps issue id to Issue2. It is null until loadIssuesFromDisk runs. getIssueList and
     * getIssueCount treat null as empty, but get, getState and isIssueReady read it directly.
     */
    public Map issues = null;
    /**
     * Maps issue id to IssueDownloader. An entry exists from the time startDownload creates a
     * downloader until stopDownload removes it. The listeners check this map to decide whether the
     * download is still running.
     */
    public Map downloads = Collections.synchronizedMap(new HashMap());
    /**
     * Maps issue id to the one DownloadListener that hears about that issue.
     * startBackgroundDownload sets or replaces it. Stop, error, failure, completion, delete and
     * detach remove it.
     */
    public Map listeners = Collections.synchronizedMap(new HashMap());
    public PageHistory statistics = new PageHistory();

    /**
     * Passes HttpDownloadTask and registry events to the listener stored for an issue.
     * startBackgroundDownload passes the issue id as url, so every lookup by this.url reads the
     * listeners map by issue id. index is the page the caller asked to open first.
     */
    public class DownloadCallbackAdapter implements DownloadCallback {

        public final String url;
        public final int index;

        public DownloadCallbackAdapter(String url, int index) {
            this.url = url;
            this.index = index;
        }

        @Override
        public void onProgressUpdate(final String url) {
            // The task's own url is passed on, but the listener is looked up by the stored key.
            if (listeners.get(this.url) != null) {
                ((DownloadListener) listeners.get(this.url)).onProgressUpdate(url);
            }
        }

        @Override
        public void onStop(String url) {
            if (listeners.get(this.url) != null) {
                ((DownloadListener) listeners.get(this.url)).onStop(url);
            }

            // Removing the entry after a stop means a later startBackgroundDownload for this id
            // goes down the branch that stores a new listener and starts a new download.
            listeners.remove(this.url);
        }

        @Override
        public void onIssueReady(final Issue2 newIssue) {
            if (listeners.get(this.url) != null) {
                ((DownloadListener) listeners.get(this.url)).onIssueReady(newIssue);
            }

            // This tracker subscribes to all five registry channels, so it gets every later
            // progress and completion event for the issue.
            ProgressTracker progressTracker = new ProgressTracker(this, newIssue);
            DownloadRegistry.registerPageListener(progressTracker);
            DownloadRegistry.registerArticleListener(progressTracker);
            DownloadRegistry.registerScrollListener(progressTracker);
            DownloadRegistry.registerProgressListener(progressTracker);
            DownloadRegistry.registerListener(progressTracker);


            // If the requested page is already loaded, the listener hears at once that the issue
            // is available, and another tracker joins the progress and general channels. Otherwise
            // a PendingDownloadListener waits for the completion event.
            if (newIssue.isPageLoaded(index)) {
                if (listeners.get(this.url) != null) {
                    ((DownloadListener) listeners.get(this.url)).onIssueAvailable(newIssue);
                }
                ProgressTracker tracker = new ProgressTracker(this, newIssue);
                DownloadRegistry.registerProgressListener(tracker);
                DownloadRegistry.registerListener(tracker);
            } else {
                PendingDownloadListener pendingDownloadListener = new PendingDownloadListener(this, newIssue);
                DownloadRegistry.registerListener(pendingDownloadListener);
                DownloadRegistry.registerPendingListener(pendingDownloadListener);
                LogInstrumentation.d("IssueManager", "setting up downloading issue id:" + newIssue.getIssueId());
            }

        }

        @Override
        public void onError(String url, DownloadError downloadError) {
            // A failed start ends this session: the listener is told, then dropped.
            if (listeners.get(this.url) != null) {
                ((DownloadListener) listeners.get(this.url)).onError(url, downloadError);
            }
            listeners.remove(this.url);
        }

        @Override
        public void onFinished(String issueId) {
            // Looks up by the id argument, not this.url. startDownload calls this with
            // newIssue.getIssueId().
            if (listeners.get(issueId) != null) {
                ((DownloadListener) listeners.get(issueId)).onFinished(issueId);
            }
        }
    }
    /**
     * Created only when startDownload makes a new downloader. It watches the issue until the page
     * at index can be shown, or until the download fails.
     */
    public class IssueDownloadListener implements ScrollStateListener, download.DownloadListener, PageStateListener {
        public Issue2 issue;
        public int index;

        public IssueDownloadListener(Issue2 issue, int index) {
            this.issue = issue;
            this.index = index;
        }


        @Override
        public void onPageComplete(String issueId, int index) {
            // Once the watched page is complete, it leaves the general and page channels. It stays
            // on the scroll channel so onFileDownloaded can still mark the page usable.
            if (issueId.equals(issue.getIssueId()) && index == this.index) {
                DownloadRegistry.unregisterListener(this);
                DownloadRegistry.unregisterPageListener(this);
            }
        }

        @Override
        public void onDownloadFailed(String issueId, DownloadError downloadError) {
            // Leaves all three channels before failIssueLocked marks the issue FAILED, stops its
            // downloader and tells the stored listener.
            if (issueId.equals(issue.getIssueId())) {
                DownloadRegistry.unregisterListener(this);
                DownloadRegistry.unregisterPageListener(this);
                DownloadRegistry.unregisterScrollListener(this);
                AppLog.log(AppLogger.appendLog("downloadFailed : " + issue.getIssueId()));
                IssueManager.this.failIssueLocked(issue, downloadError);
            }
        }

        @Override
        public void onFileDownloaded(String issueId, String fileUrl) {
            if (issueId.equals(issue.getIssueId())) {
                // The page counts as usable if it is loaded, or if the file just received is a
                // .pdf named among that page's resources. For example, with index 3 and a fileUrl
                // listed in page 3's resources, page 3 is marked selected, which isIssueReady also
                // accepts.
                if (issue.isPageLoaded(index) || (fileUrl.contains(".pdf") && ((CatalogPage) issue.getPages().get(index)).getResourceNames().contains(fileUrl))) {
                    DownloadRegistry.unregisterScrollListener(this);
                    ((CatalogPage) issue.getPages().get(index)).setSelected(true);
                    // Readiness is announced only while the issue is still loaded and its
                    // downloader is still registered, so a stopped or deleted issue announces
                    // nothing.
                    if (issues.get(issueId) != null && downloads.containsKey(issueId)) {
                        DownloadRegistry.notifyIssueReady(issueId);
                    }
                }
            }
        }
    }
    /**
     * Used when the first page was not loaded at onIssueReady. It waits for the registry's
     * completion event for this issue and then reports the issue as available.
     */
    public class PendingDownloadListener implements DownloadResultListener, download.DownloadListener {

        public final DownloadCallbackAdapter adapter;
        public final Issue2 issue;

        public PendingDownloadListener(DownloadCallbackAdapter adapter, Issue2 newIssue) {
            this.adapter = adapter;
            this.issue = newIssue;
        }

        @Override
        public void onDownloadFailed(String issueId, DownloadError downloadError) {
            // Only unsubscribes here. Marking the issue failed and telling its listener is left to
            // IssueDownloadListener.
            if (issueId.equals(issue.getIssueId())) {
                DownloadRegistry.unregisterListener(this);
                DownloadRegistry.unregisterPendingListener(this);
            }
        }

        @Override
        public void onDownloadComplete(String issueId) {
            if (issueId.equals(issue.getIssueId())) {
                // This listener is always released on completion. A tracker is added only while
                // the downloader is still registered.
                DownloadRegistry.unregisterListener(this);
                DownloadRegistry.unregisterPendingListener(this);
                if (downloads.containsKey(issue.getIssueId())) {
                    ProgressTracker tracker = new ProgressTracker(adapter, issue);
                    DownloadRegistry.registerProgressListener(tracker);
                    DownloadRegistry.registerListener(tracker);
                    // The listener is looked up by the event's issue id, which equals this issue's
                    // id after the check above.
                    if (listeners.get(issueId) != null) {
                        ((DownloadListener) listeners.get(issueId)).onIssueAvailable(issue);
                    }

                }
            }
        }
    }
    /**
     * Throttles progress reports to the stored listener. Byte counts go out on every file event
     * once enough bytes are in. Percent reports go out only when time, full completion or enough
     * progress allows. It unsubscribes itself from all five channels when its issue completes or
     * fails.
     */
    public class ProgressTracker implements download.DownloadListener, PageEventListener, ScrollStateListener, ArticleUpdateListener, PageStateListener {
        public final DownloadCallbackAdapter adapter;
        public final Issue2 issue;
        /**
         * Both start at 0, so now minus lastUpdateTime passes the 30-second test on the first
         * eligible event.
         */
        public double lastProgress = 0;
        public long lastUpdateTime = 0;
        public final long minUpdateInterval = 30000; // 30 sec

        /**
         * Measured in percentage points of getProgressPercent, not relative change.
         */
        public final double minProgressDelta = 2.0; // 2%
        /**
         * Counted in bytes. No byte or percent reports go out until at least 500000 bytes of the
         * issue are downloaded.
         */
        public final long minSizeThreshold = 500000;

        public ProgressTracker(DownloadCallbackAdapter adapter, Issue2 newIssue) {
            this.adapter = adapter;
            this.issue = newIssue;
        }

        /**
         * Empty. It is registered as a page listener only to meet the interface.
         */
        @Override
        public void onPageComplete(String issueId, int page) {

        }

        @Override
        public void onDownloadFailed(String issueId, DownloadError downloadError) {
            // Only unsubscribes. The failure is passed on by failIssueLocked.
            if (issueId.equals(issue.getIssueId())) {
                DownloadRegistry.unregisterProgressListener(this);
                DownloadRegistry.unregisterListener(this);
                DownloadRegistry.unregisterPageListener(this);
                DownloadRegistry.unregisterArticleListener(this);
                DownloadRegistry.unregisterScrollListener(this);
            }
        }

        @Override
        public void onDownloadComplete(String issueId) {
            // The listener hears of completion before the tracker unsubscribes, so it gets
            // onIssueComplete once for each tracker still registered.
            if (issueId.equals(issue.getIssueId())) {
                if (listeners.get(issueId) != null) {
                    ((DownloadListener) listeners.get(issueId)).onIssueComplete(issue);
                }

                DownloadRegistry.unregisterProgressListener(this);
                DownloadRegistry.unregisterListener(this);
                DownloadRegistry.unregisterPageListener(this);
                DownloadRegistry.unregisterScrollListener(this);
                DownloadRegistry.unregisterArticleListener(this);
            }
        }

        @Override
        public void onFileDownloaded(String id, String url) {
            if (id.equals(issue.getIssueId())) {
                // Byte progress is not throttled. Every file event for this issue past the size
                // threshold sends one report.
                if (listeners.get(id) != null && issue.getState().getDownloadedBytes() >= minSizeThreshold) {
                    ((DownloadListener) listeners.get(id)).onBytesProgress(id, issue.getState().getDownloadedBytes(), issue.getState().getTotalBytes());
                }
            }

            long now = System.currentTimeMillis();
            // Any one condition is enough. Example: lastProgress 10.0, now 11.5, 12 seconds since
            // the last report, 40 of 50 files: nothing is sent. At 12.0 the 2-point rule fires,
            // and at 50 of 50 files a report goes out whatever the timing.
            boolean shouldUpdate =
                    (now - lastUpdateTime >= minUpdateInterval) ||
                            (issue.getState().getDownloadedFiles() == issue.getState().getTotalFiles()) ||
                            (issue.getState().getProgressPercent() - lastProgress >= minProgressDelta);

            if (shouldUpdate) {
                // These values move forward only when a report is actually sent for this issue.
                if (id.equals(issue.getIssueId())) {
                    // Uses the same threshold and listener check as the byte report, so a tracker
                    // with no listener never moves its timing forward.
                    if (listeners.get(id) != null && issue.getState().getDownloadedBytes() >= minSizeThreshold) {
                        lastUpdateTime = now;
                        lastProgress = issue.getState().getProgressPercent();
                        ((DownloadListener) listeners.get(id)).onProgress(id, issue.getState().getProgressPercent());
                    }
                }
            }
        }

        /**
         * Empty. It is registered as an event listener only to meet the interface.
         */
        @Override
        public void onEvent(String infinity, int page) {

        }
    }

    /**
     * Synchronized so only one instance is built. Directories are moved first so that
     * loadIssuesFromDisk finds issues under their new ids. Before loadIssuesFromDisk runs, issues
     * is still null.
     */
    public static synchronized n8.IssueManager getInstance() {
        if (instance == null) {
            instance = new IssueManager();
            instance.migrateIssueDirs();
            instance.loadIssuesFromDisk();
        }

        return instance;
    }

    /**
     * Does nothing unless the issue has an active downloader. Otherwise it gives the article to
     * that downloader.
     */
    public void setDownloadListener(final Issue2 issue, final Article piece) {

        IssueDownloader downloader = (IssueDownloader) this.downloads.get(issue.getIssueId());
        if (downloader != null) {
            downloader.setArticleListener(piece);
        }
    }

    /**
     * Does nothing unless the issue has an active downloader. Otherwise it gives the page to that
     * downloader.
     */
    public void setProgressListener(final Issue2 issue, final CatalogPage page) {

        IssueDownloader downloader = (IssueDownloader) this.downloads.get(issue.getIssueId());
        if (downloader != null) {
            downloader.setPageListener(page);
        }
    }

    /**
     * Runs an HttpDownloadTask through AsyncTaskInstrumentation, so the callbacks below fire
     * later. Each one passes its event to callback when it is non-null. onIssueReady also adds the
     * issue and starts its IssueDownloader.
     */
    public final void startDownload(final String url, final int index, final Map header, final DownloadCallback callback) {

        // URLs already ending in /cciobjects.json are used as given, and all others are
        // normalized. startBackgroundDownload uses the same expression, so both compute the same
        // issue id.
        String normalizedUrl = (url.endsWith("/cciobjects.json") ? url : IssueIdCodec.normalizeUrl(url));
        final String issueId = IssueIdCodec.toIssueId(normalizedUrl);

        // Create an instance of the download task, passing any parameters it needs.
        AsyncTaskInstrumentation.execute(new HttpDownloadTask(issueId, normalizedUrl, header, new DownloadCallback() {
            @Override
            public void onStop(String url) {
                if (callback != null) {
                    callback.onStop(url);
                }
            }

            @Override
            public void onIssueReady(final Issue2 newIssue) {
                // The resume index is the position ReadingState saved for this id if there is one,
                // and the requested index if not.
                newIssue.setStartIndex(index);
                int pos = (ReadingState.hasSavedPosition(issueId) ? ReadingState.getSavedPosition() : index);
                newIssue.setResumeIndex(pos);
                // An issue already in the map is not replaced by the new Issue2 object, but the
                // downloader below is built from the new one.
                if (!issues.containsKey(newIssue.getIssueId())) {
                    issues.put(newIssue.getIssueId(), newIssue);
                    AppLog.log(AppLogger.appendLog("Issue added : " + newIssue.getIssueId() + " - Count : " + issues.size()));
                }

                // The callback runs before any downloader exists. For DownloadCallbackAdapter it
                // registers trackers and may report the issue as available first.
                if (callback != null) {
                    callback.onIssueReady(newIssue);
                }

                LogInstrumentation.d("IssueManager", "start progressive download");
                IssueDownloader downloader = null;

                // Locking the synchronized map makes the check and the put happen as one step, so
                // two ready callbacks for one id cannot both create downloaders.
                synchronized (downloads) {
                    if (!downloads.containsKey(newIssue.getIssueId())) {

                        LogInstrumentation.d("IssueManager", "adding notifier for issue id: "
                                + newIssue.getIssueId());
                        IssueDownloadListener issueDownloadListener = new IssueDownloadListener(newIssue, index);
                        DownloadRegistry.registerListener(issueDownloadListener);
                        DownloadRegistry.registerPageListener(issueDownloadListener);
                        DownloadRegistry.registerScrollListener(issueDownloadListener);
                        downloader = new IssueDownloader(newIssue, header);
                        downloads.put(newIssue.getIssueId(), downloader);
                        newIssue.getState().setDownloadState(IssueDownloadState.DOWNLOADING);
                    } else if (newIssue.getState().getDownloadState() == IssueDownloadState.SUSPENDED) {
                        newIssue.getState().setDownloadState(IssueDownloadState.DOWNLOADING);
                        downloader = (IssueDownloader) downloads.get(newIssue.getIssueId());
                    }
                }


                // Order: start the downloader, tell the callback it is finished, then send the
                // registry its started event.
                if (downloader != null) {
                    downloader.start();
                    if (callback != null) {
                        callback.onFinished(newIssue.getIssueId());
                    }
                    DownloadRegistry.notifyStarted(newIssue.getIssueId());

                }

            }

            @Override
            public void onProgressUpdate(final String url) {
                if (callback != null) {
                    callback.onProgressUpdate(url);
                }
                // The registry gets progress updates even when no callback was given.
                DownloadRegistry.notifyProgressUpdate(url);
            }

            @Override
            public void onError(String url, DownloadError downloadError) {
                // Only logs and passes the error on. Removing the listener is left to the
                // callback, such as DownloadCallbackAdapter.onError.
                AppLog.log(AppLogger.appendLog(" Download initializationFailed : " + issueId));
                if (callback != null) {
                    callback.onError(url, downloadError);
                }
            }

            @Override
            public void onFinished(String issueId) {
                if (callback != null) {
                    callback.onFinished(issueId);
                }
            }
        }));
    }

    /**
     * Does nothing for an id with no downloader. Removing the entry makes the downloads checks in
     * the listener classes fail, which stops later readiness and availability reports.
     */
    public final void stopDownload(String issueId) {
        IssueDownloader downloader;
        downloader = (IssueDownloader) downloads.get(issueId);
        if (downloader != null) {
            LogInstrumentation.d("IssueManager", "stopping download...");
            downloader.stop();
            downloads.remove(issueId);
        }
    }

    /**
     * Stops the download and drops the listener without telling it. It then deletes the stored
     * files and forgets the issue. loadIssuesFromDisk calls this after it has created the issues
     * map.
     */
    @Override
    public void deleteIssue(String issueId) {
        stopDownload(issueId);
        listeners.remove(issueId);
        AppStorage.getInstance().deleteAppFile(issueId);

        if (this.issues != null)
            this.issues.remove(issueId);

        AppLog.log(AppLogger.appendLog("Issue deleted : " + issueId));
    }

    @Override
    public n8.IssueState getState(String issueId) {
        // Returns null for an issue that is not loaded.
        return (this.issues.get(issueId) == null) ? null : ((Issue2) this.issues.get(issueId)).getState();
    }

    @Override
    public void addListener(String issueId, final DownloadListener listener) {
        // Restarts or reattaches through the issue's stored original URL at page 0. get(issueId)
        // must return a loaded issue, or this throws.
        getInstance().startBackgroundDownload(get(issueId).getState().getOriginalUrl(), 0, getAccessInfo(issueId), listener);
    }

    /**
     * Scans the app directory for issue folders. A folder is kept if it has OPS/cciobjects.json,
     * its name does not contain "temp", and its state shows no errors and more than zero
     * downloaded bytes. Any exception ends the scan; it is reported with storage details, and the
     * states collected so far are returned.
     */
    @Override
    public List loadIssues() {
        List out = new ArrayList();

        File appDir = AppStorage.getInstance().getAppFile("");

        try {
            // A null from listFiles makes this loop throw, and the catch below handles it.
            for (File issue : appDir.listFiles()) {
                String name = issue.getName();
                if (issueExists(name) && issue.isDirectory() && !issue.getName().contains("temp")) {
                    IssueDataState state = new IssueDataState(AppStorage.getInstance().getAppPath(name));
                    if (!state.hasErrors() && state.getDownloadedBytes() > 0) {
                        out.add(state);
                    }
                }
            }
        } catch (Exception e) {
            // Builds a text report of read permission, storage state and the directory's
            // readability to attach to the exception.
            String desc = "";
            desc += StorageInfo.INSTANCE.describeReadPermission(ResourceManager.getInstance().getAppContext());
            desc += System.lineSeparator() +StorageInfo.INSTANCE.getStorageState();
            if (appDir == null) {
                desc += System.lineSeparator() + "appDir is null";
            } else {
                desc += System.lineSeparator() + appDir.getAbsolutePath() + " can read : " + appDir.canRead();
            }

            AppLogger.reportException(e, desc);
        }

        return out;
    }

    @Override
    public void startBackgroundDownload(final String url, final int index, final Map header, final DownloadListener downloadListener) {
        AppLog.log(AppLogger.appendLog("startBackgroundDownload : + " + url + " Count " + getIssueCount()));
        final String issueId = IssueIdCodec.toIssueId((url.endsWith("/cciobjects.json") ? url : IssueIdCodec.normalizeUrl(url)));
        if (listeners.containsKey(issueId)) {
            if (downloads.containsKey(issueId)) {
                if (isIssueReady(issueId)) {
                    downloadListener.onIssueAvailable((Issue2) issues.get(issueId));
                }
                listeners.put(issueId, downloadListener);
            }
        } else {
            listeners.put(issueId, downloadListener);
            startDownload(url, index, header, new DownloadCallbackAdapter(issueId, index));
        }

    }


    @Override
    public void clearListeners() {
        // Drops every stored listener without notifying them. Running downloads keep going.
        listeners.clear();
    }

    @Override
    public Issue2 get(String id) {
        return (Issue2) this.issues.get(id);
    }

    /**
     * failIssueLocked marks the issue failed and tells its listener. The registry failure event
     * then makes the registered trackers and listeners for this issue unsubscribe.
     */
    public void resumeDownload(Issue2 issue, DownloadError downloadError) {
        failIssueLocked(issue, downloadError);
        DownloadRegistry.notifyFailed(issue.getIssueId(), downloadError);
    }

    /**
     * Order matters. The downloader is removed before the state becomes DOWNLOADED. The listener
     * is told and then dropped, the temp file is deleted, and the registry gets the final percent
     * last.
     */
    public void completeDownload(Issue2 issue) {
        stopDownload(issue.getIssueId());
        issue.getState().setDownloadState(IssueDownloadState.DOWNLOADED);
        if (listeners.get(issue.getIssueId()) != null) {
            ((DownloadListener) listeners.get(issue.getIssueId())).onIssueComplete(issue);
        }
        listeners.remove(issue.getIssueId());
        AppStorage.getInstance().deleteTempFile(issue.getIssueId());

        DownloadRegistry.notifyComplete(issue.getIssueId(), issue.getState().getProgressPercent());

    }

    /**
     * Divides by 1024 twice and shows whole MB. For example, 1572864 bytes is 1.5, which prints as
     * "2 MB".
     */
    public final String formatSize(double sizeBytes) {
        double sizeMB = sizeBytes / 1024 / 1024;
        return String.format("%.0f MB", sizeMB);
    }

    /**
     * Asks the access protocol, if one is set, to request access for the argument. The returned
     * header map is empty in every case.
     */
    public final Map getAccessInfo(String url) {
        if (CCIAccessProtocolManager.INSTANCE.getProtocol() != null) {
            CCIAccessProtocolManager.INSTANCE.getProtocol().requestAccess(url);
        }
        return Collections.EMPTY_MAP;
    }

    /**
     * Builds the admin JSON: a states table from each enum key to its number, and issues grouped
     * under their publication name. Any JSONException is logged and thrown again as a
     * RuntimeException.
     */
    public JSONObject toPublicationsJson() {
        JSONObject result = new JSONObject();
        try {
            JSONObject states = new JSONObject();
            for (IssueDownloadState state : IssueDownloadState.values()) {
                states.put(state.getKey(), state.getNumber());
            }
            result.put("states", states);

            // Publication order in the output follows HashMap iteration, so it is not fixed.
            java.util.HashMap<String, JSONArray> publications = new java.util.HashMap<String, JSONArray>();
            java.util.HashMap<String, String> publicationIds = new java.util.HashMap<String, String>();
            for (Issue2 issue : getIssueList()) {
                JSONObject section = new JSONObject();
                IssueDataState issueState = (IssueDataState) getState(issue.getIssueId());
                String issueIdentifier = "";
                String publicationIdentifer = "";
                // If the issue has no state, both identifiers stay empty strings. Otherwise they
                // come from path segments 4 and 2 of the original URL.
                if (issueState != null) {
                    issueIdentifier = getIssueIdFromPath(issueState.getOriginalUrl());
                    publicationIdentifer = getPublicationIdFromPath(issueState.getOriginalUrl());
                }
                section.put("issueId", issueIdentifier);
                section.put("id", issue.getIssueId());
                section.put("issue", issue.getTitle());
                section.put("date", issue.getDate());
                section.put("state", issue.getState().getDownloadState().getNumber());
                section.put("thumbnail", issue.getThumbnail());
                section.put("thumbnail-aspect-ratio", issue.getThumbnailAspectRatio());
                // Cuts progress to two decimals instead of rounding. For example, 45.678 becomes
                // 4567.8, then 4567 as a long, and the result is "45.67".
                section.put("progress", Double.toString(((long) (issue.getState().getProgressPercent() * 100.0)) / 100.0));
                section.put("totalbytes", issue.getState().getDownloadedBytes());
                section.put("size", formatSize(issue.getState().getDownloadedBytes()));
                if (!publications.containsKey(issue.getPublicationName())) {
                    publications.put(issue.getPublicationName(), new JSONArray());
                }

                publications.get(issue.getPublicationName()).put(section);
                // Each issue overwrites the id for its publication, so the last issue seen for a
                // name sets publicationId.
                publicationIds.put(issue.getPublicationName(), publicationIdentifer);
            }


            JSONArray publicationsArray = new JSONArray();
            for (Map.Entry<String, JSONArray> publication : publications.entrySet()) {
                JSONObject publicationJson = new JSONObject();
                publicationJson.put("publicationName", publication.getKey());
                publicationJson.put("publicationId", publicationIds.get(publication.getKey()));
                publicationJson.put("issues", publication.getValue());

                publicationsArray.put(publicationJson);
            }
            result.put("publications", publicationsArray);
        } catch (JSONException e) {
            String message = "Could not create the publications JSON string for administration";
            LogInstrumentation.e("IssueManager", message, e);
            throw new RuntimeException(message, e);
        }
        return result;
    }

    /**
     * Copies the values while holding the map's lock, because iterating a synchronized map needs
     * the lock held. The caller gets a snapshot it can iterate safely.
     */
    public final List<Issue2> getIssueList() {
        if (issues == null) {
            return new ArrayList<Issue2>();
        } else {
            synchronized (issues) {
                return new ArrayList<Issue2>(issues.values());
            }
        }
    }

    public PageHistory getStatistics() {
        return statistics;
    }

    public int getIssueCount() {
        return issues == null ? 0 : issues.size();
    }

    /**
     * Marks the issue FAILED before stopping its downloader. The listener is told once and then
     * removed, so a repeated call finds no listener to tell.
     */
    public final void failIssueLocked(Issue2 issue, DownloadError downloadError) {
        issue.getState().setDownloadState(IssueDownloadState.FAILED);
        stopDownload(issue.getIssueId());
        if (listeners.get(issue.getIssueId()) != null) {
            ((DownloadListener) listeners.get(issue.getIssueId())).onDownloadFailed(issue.getIssueId(), downloadError);
        }
        listeners.remove(issue.getIssueId());
    }


    /**
     * Resets listeners and builds a fresh issues map from the states on disk. Outdated issues are
     * deleted when auto-delete is on and cleanup applies. Issues whose state has errors or whose
     * first page is not loaded are deleted. The rest are kept.
     */
    public final void loadIssuesFromDisk() {
        listeners.clear();

        issues = Collections.synchronizedMap(new HashMap());


        // Only one thread reads this list, since loadIssues returned a new ArrayList.
        Iterator iterator = Collections.synchronizedList(loadIssues()).iterator();
        while (iterator.hasNext()) {
            n8.IssueState it = (n8.IssueState) iterator.next();
            try {
                if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getIssueAutoDeleteEnabled() && IssueCleanupRules.isCleanupApplicable() && IssueCleanupRules.isOutdated(it)) {
                    // outdated issues are removed from storage
                    AppStorage.getInstance().deleteAppFile(it.getIssueIdentifier());
                } else {
                    Issue2 issue = new Issue2(it.getIssueIdentifier(), it.getOriginalUrl());

                    // Corrupt issues go through deleteIssue, which also stops any downloader and
                    // drops the listener. Unopenable issues only have their files deleted.
                    if (issue.getState().hasErrors()) {

                        AppLog.log(AppLogger.appendLog("Deleting issue as corrupted : " + issue.getIssueId()));
                        deleteIssue(issue.getIssueId());
                    } else if (!issue.isPageLoaded(0))
                    {
                        LogInstrumentation.e("IssueManager", "Issue " + it.getIssueIdentifier() + " cannot be opened and is deleted");
                        AppLog.log(AppLogger.appendLog(" cannot be opened and is deleted : " + issue.getIssueId()));
                        AppStorage.getInstance().deleteAppFile(it.getIssueIdentifier());
                    } else {
                        issues.put(it.getIssueIdentifier(), issue);
                    }
                }
            } catch (JSONException ex) {
                // Any JSONException raised in the try, such as one from Issue2 construction,
                // deletes that issue's files and moves on to the next state.
                LogInstrumentation.e("IssueManager", "Could not parse '" + it.getIssueIdentifier() + "/OPS/cciobjects.json' and issue " + it.getIssueIdentifier() + " is deleted", ex);
                AppLog.log(AppLogger.appendLog("Could not parse '" + it.getIssueIdentifier() + "/OPS/cciobjects.json' and issue " + it.getIssueIdentifier() + " is deleted " + ex.toString()));
                AppStorage.getInstance().deleteAppFile(it.getIssueIdentifier());
            }
        }
    }


    /**
     * Ready means the issue is loaded and its current page is loaded or marked selected.
     * IssueDownloadListener sets selected when a matching .pdf arrives before the page is
     * complete.
     */
    public boolean isIssueReady(String id) {
        Issue2 issue = (Issue2) this.issues.get(id);
        return (issue != null && (issue.isPageLoaded(issue.getCurrentIndex()) || ((CatalogPage) issue.getPages().get(issue.getCurrentIndex())).getSelected()));
    }

    /**
     * Checks for the issue's OPS/cciobjects.json under the app directory. loadIssues uses this to
     * decide which folders are issues.
     */
    public final boolean issueExists(String id) {
        return AppStorage.getInstance().getAppFile(id + "/OPS/cciobjects.json").exists();
    }

    /**
     * Like deleteIssue, but keeps the files on disk and returns the removed issue, which is null
     * if it was not loaded.
     */
    public Issue2 detachIssue(String issueId) {
        Issue2 issue = (Issue2) this.issues.remove(issueId);
        stopDownload(issueId);
        listeners.remove(issueId);
        AppLog.log(AppLogger.appendLog(" Issue modified : " + issueId));
        return issue;
    }

    @SuppressWarnings("unchecked")
    public final void migrateIssueDirs() {
        List<n8.IssueState> userIssues = (List<n8.IssueState>) loadIssues();

        for (n8.IssueState issue :
                userIssues) {
            if (issue.getIssueIdentifier().trim().isEmpty()) {
                Uri originalUrl = Uri.parse(issue.getOriginalUrl());
                File oldPath = AppStorage.getInstance().getAppFile(originalUrl.getLastPathSegment());
                Uri newUrl = originalUrl.buildUpon().appendPath("OPS").appendPath("cciobjects.json").build();
                String newId = IssueIdCodec.toIssueId(newUrl.toString());
                IssueDataState dataState = (IssueDataState) issue;
                dataState.setIssueIdentifier(newId);
                dataState.setOriginalUrl(newUrl.toString());
                File newPath = AppStorage.getInstance().getAppFile(newId);
                LogInstrumentation.d("IssueManager", "moving issue from: " + oldPath.getAbsolutePath() + " to new path:" + newPath.getAbsolutePath());
                if (!oldPath.renameTo(newPath)) {
                    LogInstrumentation.e("IssueManager", "failed to move " + oldPath.getAbsolutePath() + " to " + newPath.getAbsolutePath());
                }
            }

        }

    }

    /**
     * Returns the fifth path segment. A URL with fewer than five segments makes get throw
     * IndexOutOfBoundsException.
     */
    public final String getIssueIdFromPath(String url) {
        Uri parsed = Uri.parse(url);
        List<String> segments = parsed.getPathSegments();
        return segments.get(4);
    }


    /**
     * Returns the third path segment. A URL with fewer than three segments makes get throw
     * IndexOutOfBoundsException.
     */
    public final String getPublicationIdFromPath(String url) {
        Uri parsed = Uri.parse(url);
        List<String> segments = parsed.getPathSegments();
        return segments.get(2);

    }

}
