package analytics.event

/** The issue an analytics event happened in. */
data class ArticleContext(
    val mPublicationId: String?,
    val mPublicationName: String?,
    val mIssueName: String?,
    val mIssueDate: String?,
    val mIssueNumber: String?,
    val mEditionName: String?,
    val mIssueId: String?,
    val mRegion: String?,
    val mLanguage: String?,
)
