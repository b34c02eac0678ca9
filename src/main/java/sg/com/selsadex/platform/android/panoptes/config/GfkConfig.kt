package sg.com.selsadex.platform.android.panoptes.config

/**
 * GfK S2S agent settings.
 */
data class GfkConfig(
    val agentId: String,
    val agentKey: String,
) {
    /** The user's subscription, sent to GfK as a code. */
    enum class UserSubscriptionType { LoggedOut, Registered, Paid, Lite }
}
