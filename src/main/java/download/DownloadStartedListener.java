/*
 * DownloadRegistry.notifyStarted calls this with the issue's id.
 */
package download;

public interface DownloadStartedListener {
    void onStarted(String issueId);
}
