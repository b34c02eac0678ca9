package sg.com.selsadex.platform.android.epaper

/**
 * The e-paper's reading session: the issue last opened in the reader.
 */
object PaperBoySession {
    var openedIssueId: String? = null
        private set

    fun onIssueOpened(issueId: String) {
        openedIssueId = issueId
    }
}
