package feature

/** Where the reader is when a feature opens: the issue, the content (page) and extra values. */
class SdkContextInfo(
    private val issueId: String? = null,
    private val contentId: String? = null,
    private val extras: Map<String, Any?>? = null,
) {
    fun getIssueId(): String? = issueId

    fun getContentId(): String? = contentId

    fun getExtras(): Map<String, Any?>? = extras
}
