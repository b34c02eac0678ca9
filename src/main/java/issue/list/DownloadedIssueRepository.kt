package issue.list

import issue.IssueItem

/**
 * The downloaded issues, grouped by publication, and their removal.
 */
interface DownloadedIssueRepository {
    fun syncIssues(issueId: String?)

    fun loadPublications(): List<IssueItem>
}
