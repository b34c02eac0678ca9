package z7;

/**
 * The reading position to resume an issue at, kept for one issue at a time.
 */
public final class ReadingState {

    private static String savedIssueId;
    private static int savedPosition;

    private ReadingState() {
    }

    public static synchronized boolean hasSavedPosition(String issueId) {
        return issueId != null && issueId.equals(savedIssueId);
    }

    public static synchronized int getSavedPosition() {
        return savedPosition;
    }

    /** Makes issueId the issue whose position is kept; a newly opened issue starts at 0. */
    public static synchronized void markOpened(String issueId) {
        if (issueId == null || !issueId.equals(savedIssueId)) {
            savedIssueId = issueId;
            savedPosition = 0;
        }
    }
}
