package c9;

import app.article.Issue2;

import analytics.event.DownloadError;

/**
 * Steps of fetching an issue's description (cciobjects.json) and starting its file download.
 */
public interface DownloadCallback {
    void onProgressUpdate(String url);

    void onStop(String url);

    void onIssueReady(Issue2 newIssue);

    void onError(String url, DownloadError downloadError);

    void onFinished(String issueId);
}
