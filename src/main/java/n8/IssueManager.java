/*
 * Store of downloaded issues, keyed by issue id. It deletes issues, reports their state, loads
 * them and starts background downloads. Download listeners are registered per issue and can all be
 * dropped at once with clearListeners.
 */
package n8;

import app.article.Issue2;

import c9.DownloadListener;

import java.util.List;
import java.util.Map;

/**
 * The store of downloaded issues (implemented by c9.IssueManager).
 */
public interface IssueManager {
    void deleteIssue(String issueId);

    IssueState getState(String issueId);

    void addListener(String issueId, DownloadListener listener);

    /**
     * Returns a raw List, so callers must cast its elements themselves.
     */
    List loadIssues();

    void startBackgroundDownload(String url, int index, Map header, DownloadListener downloadListener);

    void clearListeners();

    Issue2 get(String id);
}
