package subscription

import androidx.appcompat.app.AppCompatActivity
import c9.IssueIdCodec
import c9.IssueManager
import com.valtalia.enews.model.IssueDownloadState
import org.json.JSONObject

/**
 * Base of the reader screens: checks that an issue may be read and stops the downloads of the
 * issue the screen was opened with (the "issueId" extra).
 */
open class SubscriptionActivity : AppCompatActivity() {

    /**
     * An issue is readable once the store holds it downloaded; any other issue is refused. The
     * callback gets the outcome and no details.
     */
    fun checkIssueAccess(issueURL: String, callback: (Boolean, JSONObject?) -> Unit) {
        val state = IssueManager.getInstance().getState(IssueIdCodec.toIssueId(IssueIdCodec.normalizeUrl(issueURL)))
        callback(state?.getDownloadState() == IssueDownloadState.DOWNLOADED, null)
    }

    /** Stops the background download of this screen's issue. */
    fun cancelDownloads() {
        intent.getStringExtra(ISSUE_ID_EXTRA)?.let { (IssueManager.getInstance() as IssueManager).stopDownload(it) }
    }

    /** Drops the download listeners, so no stopped download reports to a closed screen. */
    fun stopDownloads() {
        (IssueManager.getInstance() as IssueManager).clearListeners()
    }

    private companion object {
        const val ISSUE_ID_EXTRA = "issueId"
    }
}
