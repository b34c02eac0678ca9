package sg.com.selsadex.platform.android.solririo.core.providers

import sg.com.selsadex.platform.android.solririo.core.notification.DefaultNotificationDisplay
import sg.com.selsadex.platform.android.solririo.core.providers.moengage.MoEngageInApp
import sg.com.selsadex.platform.android.solririo.core.providers.moengage.MoEngagePush
import sg.com.selsadex.platform.android.solririo.core.providers.moengage.MoEngagePushConfig

/** The push providers; [key] names a provider in payloads and in the tokens sent to the Push API. */
enum class PushProviderType(val key: String) {
    FIREBASE("firebase"),
    MOENGAGE("moengage"),
    ONE_SIGNAL("onesignal"),
}

sealed class ProviderConfig {
    /** [extender] builds the notification of a push this provider receives. */
    class FirebaseConfig(
        val senderId: String,
        val extender: DefaultNotificationDisplay,
        val enabled: Boolean,
    ) : ProviderConfig()

    /** OneSignal starts only with a non-empty [appId]. */
    class OneSignalConfig(
        val appId: String,
        val extender: DefaultNotificationDisplay,
    ) : ProviderConfig()

    class MoEngageConfig(
        val workspaceId: String,
        val pushConfig: MoEngagePushConfig,
        val push: MoEngagePush,
        val inApp: MoEngageInApp,
    ) : ProviderConfig()
}
