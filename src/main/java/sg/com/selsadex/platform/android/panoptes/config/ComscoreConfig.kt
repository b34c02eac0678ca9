package sg.com.selsadex.platform.android.panoptes.config

import kotlin.time.Duration

/**
 * Comscore settings; an updateInterval under 60 s leaves Comscore's own interval.
 */
data class ComscoreConfig(
    val publisherId: String,
    val applicationName: String = "",
    val updateMode: UpdateMode = UpdateMode.ForegroundOnly,
    val updateInterval: Duration = Duration.ZERO,
) {
    enum class UpdateMode { ForegroundOnly, ForegroundAndBackground }
}
