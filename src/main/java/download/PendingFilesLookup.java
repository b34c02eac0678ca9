package download;

import com.valtalia.enews.protocol.http.DownloadQueue;

import java.util.Set;

/**
 * The files of one page (kind 1) or one article (kind 0) of a download queue's issue, by index.
 */
public class PendingFilesLookup {

    public final DownloadQueue queue;
    public final int kind;

    public PendingFilesLookup(DownloadQueue queue, int kind) {
        this.queue = queue;
        this.kind = kind;
    }

    public Set<String> filesFor(int index) {
        return kind == 0 ? queue.issue.getArticles().get(index).getResourceNames()
                : queue.pages.get(index).getResourceNames();
    }
}
