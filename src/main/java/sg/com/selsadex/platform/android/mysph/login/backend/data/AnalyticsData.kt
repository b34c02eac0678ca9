/*
 * Visitor ID and service flags for analytics, both defaulting to empty.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

data class AnalyticsData(
    val aoVisitorId: String = "",
    val serviceFlags: String = ""
)
