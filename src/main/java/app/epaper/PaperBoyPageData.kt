/*
 * Holds nullable text fields describing one page of an issue.
 */
package app.epaper

data class PaperBoyPageData(
    val publishedDate: String?,
    val pageNumber: String?,
    val pageId: String?,
    val pageSection: String?
)
