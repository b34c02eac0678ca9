package download;

import analytics.event.DownloadError;

/** Told when an issue download fails or completes (registered with DownloadRegistry). */
public interface DownloadListener {
    void onDownloadFailed(String issueId, DownloadError downloadError);

    default void onDownloadComplete(String issueId) {
    }
}
