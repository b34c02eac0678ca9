package sg.com.selsadex.platform.android.panoptes.config

/**
 * Lotame settings: the client id CrowdControl is created with.
 */
data class LotameConfig(
    val clientId: Int,
)
