/*
 * Three topic categories, each carrying its lowercase string form in value.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.data

enum class TopicCategory(val value: String) {
    EDITORIAL("editorial"),
    AUTODOWNLOAD("autodownload"),
    CONFIG("config"),
}
