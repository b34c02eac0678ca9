package analytics.event

/** The page an analytics event happened on: section, desk (page name), id, label (number), version. */
data class ArticleInfo(
    val mSectionName: String?,
    val mPageName: String?,
    val mPageId: String?,
    val mPageNumber: String?,
    val mPageCount: String?,
)
