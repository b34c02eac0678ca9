package download;

/** Told about each file of an issue as it arrives on disk. */
public interface ScrollStateListener {
    void onFileDownloaded(String issueId, String fileUrl);
}
