package download;

/** Told when an issue's start page is ready to open. */
public interface DownloadResultListener {
    void onDownloadComplete(String issueId);
}
