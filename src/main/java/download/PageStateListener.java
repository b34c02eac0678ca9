package download;

/** Told when every file of a page is on disk. */
public interface PageStateListener {
    void onPageComplete(String issueId, int index);
}
