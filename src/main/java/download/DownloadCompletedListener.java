/*
 * DownloadRegistry.notifyComplete calls this with the finished issue's id.
 */
package download;

public interface DownloadCompletedListener {
    void onCompleted(String issueId);
}
