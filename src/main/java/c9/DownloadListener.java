package c9;

import app.article.Issue2;

import analytics.event.DownloadError;

/**
 * What a caller of IssueManager.startBackgroundDownload hears about its issue: the description
 * steps, then when the start page can be opened, progress, completion or failure.
 */
public interface DownloadListener extends DownloadCallback {
    void onIssueAvailable(Issue2 issue);

    void onIssueComplete(Issue2 issue);

    void onDownloadFailed(String issueId, DownloadError downloadError);

    void onProgress(String issueId, double percent);

    void onBytesProgress(String issueId, long downloadedBytes, long totalBytes);
}
