/*
 * DownloadRegistry.notifyFailed calls this with the issue id and its error.
 */
package download;

import analytics.event.DownloadError;

public interface DownloadFailedListener {
    void onFailed(String issueId, DownloadError error);
}
