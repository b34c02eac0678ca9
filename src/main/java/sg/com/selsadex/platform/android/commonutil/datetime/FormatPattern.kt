package sg.com.selsadex.platform.android.commonutil.datetime

/**
 * The date patterns of the apps, for SimpleDateFormat.
 */
enum class FormatPattern(val pattern: String) {
    YearMonthDay("yyyy-MM-dd"),
    GenericTimestamp("yyyyMMdd_HHmmss"),
    BhEPaperMainCover("EEEE, d MMMM yyyy"),
    Feed("d MMM yyyy"),
    FeedWithAMPM("d MMM yyyy, h:mm a"),
    ArticlePublished("d MMM yyyy, h:mm a"),
}
