package sg.com.selsadex.platform.android.iaplinker.config

/**
 * Defaults show the prompt screens and add no extra analytics data.
 */
data class IAPLinkerConfig(
    /**
     * Flag to determine if the prompt screens should be shown.
     */
    val forcePromptScreens: Boolean = true,

    /**
     * Lambda to provide additional analytics data.
     */
    var appAnalyticsDataMap: suspend () -> Map<String, Any> = { emptyMap() },
)
