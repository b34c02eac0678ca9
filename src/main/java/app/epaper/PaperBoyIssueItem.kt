/*
 * Holds nullable text fields describing one issue of a publication.
 */
package app.epaper

data class PaperBoyIssueItem(
    val publicationName: String?,
    val issueId: String?,
    val title: String?,
    val date: String?,
    val size: String?
)
