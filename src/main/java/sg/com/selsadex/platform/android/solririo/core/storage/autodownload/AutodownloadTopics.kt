package sg.com.selsadex.platform.android.solririo.core.storage.autodownload

/**
 * Holds the topic code for each edition.
 */
enum class AutodownloadTopics(val topicCode: String) {
    ZB("autodownload-zb"),
    SM("autodownload-sm"),
    /**
     * Four editions share "autodownload", so looking up a constant by topicCode is not unique.
     */
    ST("autodownload"),
    BT("autodownload"),
    BH("autodownload"),
    TM("autodownload");
}
