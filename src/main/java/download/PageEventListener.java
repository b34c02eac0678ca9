package download;

/** Told of download progress events: a page index, or -1 for progress of the issue description. */
public interface PageEventListener {
    void onEvent(String id, int page);
}
