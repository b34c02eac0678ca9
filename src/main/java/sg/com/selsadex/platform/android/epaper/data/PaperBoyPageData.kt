/*
 * Identifies one page by its published date, page number and id, all required strings.
 */
package sg.com.selsadex.platform.android.epaper.data

data class PaperBoyPageData(
    val publishedDate: String,
    val pageNumber: String,
    val pageId: String
)
