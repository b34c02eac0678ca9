package download;

/** Told when every file of an article is on disk. */
public interface ArticleUpdateListener {
    default void onArticleDownloaded(String issueId, int index) {
    }
}
