package sg.com.selsadex.platform.android.panoptes.core.payload

/**
 * A payload key; callers read its string as key or as value.
 */
interface PayloadKey {
    val key: String
    val value: String get() = key
}

/**
 * Payload keys shared by the services, as the app's payloads name them.
 */
enum class InternalPayloadKey(override val key: String) : PayloadKey {
    ArticleAuthorName("articleAuthorName"),
    Chapter1("chapter1"),
    ClickAction("clickAction"),
    ClickCategory("clickCategory"),
    ClickLabel("clickLabel"),
    ContentType("contentType"),
    IsVirtualPageView("isVirtualPageView"),
    Level2SiteName("level2SiteName"),
    LinkedVisitorId("linkedVisitorId"),
    LotameId("lotameId"),
    PageName("pageName"),
    Pagination("pagination"),
    PseudoUserId("pseudoUserId"),
    PublicationName("publicationName"),
    ScreenNameGA3("screenName"),
    ScreenNameGA4("screen_name"),
    ScreenNames("screenNames"),
    ScrollDepthPercentage("scrollDepthPercentage"),
    SearchTermGA3("searchTerm"),
    SearchTermGA4("search_term"),
    Suid("suid"),
    TransactionType("transaction_type"),
    Url("url"),
    VisitorCategory("visitorCategory"),
    VisitorId("visitorId"),
}
