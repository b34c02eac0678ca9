/*
 * DownloadRegistry calls this with the percent after each page and on completion.
 */
package download;

public interface DownloadProgressListener {
    void onProgress(String issueId, double percent);
}
