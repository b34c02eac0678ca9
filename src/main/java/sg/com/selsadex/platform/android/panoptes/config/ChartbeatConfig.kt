package sg.com.selsadex.platform.android.panoptes.config

/**
 * Chartbeat settings. eventFilters maps a payload key to values whose page views are not sent.
 */
data class ChartbeatConfig(
    val accountId: String,
    val domain: String,
    val appName: String,
    val authorSeparator: String? = null,
    val isEnabled: Boolean = true,
    val eventFilters: Map<String, List<String>> = emptyMap(),
)
