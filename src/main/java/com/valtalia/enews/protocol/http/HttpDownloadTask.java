/*
 * doInBackground runs off the main thread and returns either the parsed Issue2 or a DownloadError;
 * onPostExecute then picks the callback by that type on the main thread. Headers from the host's
 * header provider are merged with the task's own, and the task's own win on the same key.
 */
package com.valtalia.enews.protocol.http;

import android.os.AsyncTask;

import app.article.Article;
import app.article.CatalogPage;
import app.article.Issue2;

import analytics.event.DownloadError;

import c9.DownloadCallback;

import com.valtalia.enews.authentication.CCIAccessProtocolManager;
import com.valtalia.enews.model.IssueDataState;
import com.valtalia.enews.util.AppStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches an issue's description (cciobjects.json) into "<issueId>/OPS/", records the issue's
 * URL and size in its state, and hands the parsed Issue2 to the callback on the main thread.
 */
public class HttpDownloadTask extends AsyncTask<Void, Void, Object> {

    public final String issueId;
    public final String url;
    public final Map<String, String> header;
    public final DownloadCallback callback;

    public HttpDownloadTask(String issueId, String url, Map header, DownloadCallback callback) {
        this.issueId = issueId;
        this.url = url;
        this.header = header;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        Map<String, String> headers = new HashMap<>();
        if (CCIAccessProtocolManager.INSTANCE.getHeaderProvider() != null) {
            headers.putAll(CCIAccessProtocolManager.INSTANCE.getHeaderProvider().getHeaders(url));
        }
        if (header != null) {
            headers.putAll(header);
        }
        HttpFileDownloader downloader = new HttpFileDownloader();
        int result = downloader.download(url, headers, AppStorage.getInstance().getAppFile(issueId + "/OPS/cciobjects.json"));
        // Only FAILED stops here. A NOT_MODIFIED answer goes on and parses the cciobjects.json
        // already on disk.
        if (result == HttpFileDownloader.FAILED) {
            return new DownloadError("HttpDownloadTask", "download", downloader.failedResult.statusCode,
                    url, downloader.failedResult.message);
        }
        // Tells the callback, through onProgressUpdate, that the description is in place before
        // parsing starts.
        publishProgress();
        try {
            IssueDataState state = new IssueDataState(AppStorage.getInstance().getAppPath(issueId));
            // Only an issue with no recorded URL yet gets its identifier, URL and download time,
            // so a repeated download keeps the first values.
            if (state.getOriginalUrl().isEmpty()) {
                state.setIssueIdentifier(issueId);
                state.setOriginalUrl(url);
                state.setTimeWhenDownloaded(System.currentTimeMillis());
            }
            Issue2 issue = new Issue2(issueId, url);
            // Sizes are keyed by file name, so a file used by several pages or articles counts
            // once, with the last size read winning. Resource files that no page or article lists
            // count as files of 0 bytes. For example, sizes {a.jpg:100, b.txt:20} plus the
            // resource file c.css give 120 bytes in 3 files.
            Map<String, Long> sizes = new HashMap<>();
            for (CatalogPage page : issue.getPages()) {
                sizes.putAll(page.getResourceSizes());
            }
            for (Article article : issue.getArticles()) {
                sizes.putAll(article.getResourceSizes());
            }
            for (String name : issue.getResourceFiles()) {
                if (!sizes.containsKey(name)) {
                    sizes.put(name, 0L);
                }
            }
            long totalBytes = 0;
            for (long size : sizes.values()) {
                totalBytes += size;
            }
            issue.getState().setTotalBytes(totalBytes);
            issue.getState().setTotalFiles(sizes.size());
            return issue;
        } catch (Exception e) {
            // Any parse failure becomes a DownloadError with code -1.
            return new DownloadError("HttpDownloadTask", "parse", -1, url, e.getMessage());
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        callback.onProgressUpdate(url);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Issue2) {
            callback.onIssueReady((Issue2) result);
        } else {
            callback.onError(url, (DownloadError) result);
        }
    }
}
