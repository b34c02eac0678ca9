/*
 * Flattens the publications JSON from IssueManager into one list for display, with a header item
 * for each named publication followed by one item per issue. Each item gets a running id, and each
 * issue's download state comes from IssueManager rather than from the JSON. syncIssues hands the
 * given id to IssueManager's deleteIssue.
 */
package issue.list

import android.content.Context
import issue.IssueItem
import issue.R
import issue.ThumbnailProvider
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import c9.IssueManager

class PublicationListProvider(private val context: Context) : DownloadedIssueRepository {

    override fun syncIssues(issueId: String?) {
        IssueManager.getInstance().deleteIssue(issueId)
    }

    override fun loadPublications(): List<IssueItem> {

        val issues = arrayListOf<IssueItem>()

        // The id is incremented before each item is built, so the first item gets 0 and ids stay
        // unique across headers and issues within one call. For example, one publication with two
        // issues gives ids 0, 1 and 2.
        var id: Long = -1

        val issueManager = IssueManager.getInstance() as IssueManager
        val json: JSONObject = issueManager.toPublicationsJson()

        // Without a "publications" key the list comes back empty.
        if (json.has("publications")) {

            // A JSONException stops all further parsing, but items added before it are still
            // returned.
            try {
                val publications = json.getJSONArray("publications")
                val publicationsCount = publications.length()

                for (index in 0 until publicationsCount) {

                    val publication: JSONObject? = publications.getJSONObject(index)
                    val publicationName = if (publication != null && publication.has("publicationName")) {
                        publication.getString("publicationName")
                    } else {
                        null
                    }

                    // A publication with no name is skipped together with its issues and uses up
                    // no id.
                    if (publication != null && publicationName != null) {

                        // generate a unique id
                        id++
                        val header =
                            IssueItem.publication(publicationName = publicationName, id = id)
                        issues.add(header)

                        // A missing "issues" array throws JSONException, which ends the whole
                        // loop.
                        val localIssues: JSONArray = publication.getJSONArray("issues")
                        val issuesCount = localIssues.length()

                        for (i in 0 until issuesCount) {

                            val localIssue: JSONObject = localIssues.getJSONObject(i)
                            val issueId = localIssue.getString("id")
                            val issueDate = localIssue.getString("date")

                            // The download flag is read from the manager's state for this id, not
                            // from the JSON entry.
                            val state = IssueManager.getInstance().getState(localIssue.getString("id"))

                            val isDownloaded = state.isDownloaded

                            // The size is passed on as the raw string from the JSON.
                            val size = localIssue.getString("size")

                            id++
                            val issue = IssueItem.issue(
                                issueId = issueId,
                                issueDate = issueDate,
                                isDownloaded = isDownloaded,
                                fileSize = size,
                                id = id,
                                thumbnailFile = ThumbnailProvider.thumbnailFor(
                                    localIssue.getString("id"),
                                    context.resources.getDimensionPixelSize(R.dimen.thumbnail_item_height_factor)
                                )
                            )
                            issues.add(issue)
                        }
                    }
                }
            } catch (e: JSONException) {
                // The error is only printed, so callers get a partial list with no sign of the
                // failure.
                e.printStackTrace()
            }
        }

        return issues
    }


}
