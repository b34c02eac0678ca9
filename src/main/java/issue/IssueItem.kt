package issue

import java.io.File

/**
 * One row of the downloaded publications list: a publication header, or one of its issues.
 */
data class IssueItem(
    val id: Long,
    val publicationName: String? = null,
    val issueId: String? = null,
    val issueDate: String? = null,
    val isDownloaded: Boolean = false,
    val fileSize: String? = null,
    val thumbnailFile: File? = null,
) {
    companion object {
        fun publication(publicationName: String, id: Long) = IssueItem(id = id, publicationName = publicationName)

        fun issue(issueId: String, issueDate: String, isDownloaded: Boolean, fileSize: String, id: Long, thumbnailFile: File?) =
            IssueItem(id, null, issueId, issueDate, isDownloaded, fileSize, thumbnailFile)
    }
}
