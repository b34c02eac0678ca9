package sg.com.selsadex.platform.android.solririo.core.providers.moengage

import android.content.Context

/** Push options of MoEngage; [showInForeground] also shows a push while the app is in front. */
data class MoEngagePushConfig(val showInForeground: Boolean = true)

/** Whether MoEngage pushes reach Solririo. */
sealed class MoEngagePush {
    object Enabled : MoEngagePush()
    object Disabled : MoEngagePush()
}

data class MoEngageInAppConfig(val showNudges: Boolean = true)

/** Whether MoEngage in-app messages are shown; a disabled one keeps the context it was made with. */
sealed class MoEngageInApp {
    class Enabled(val config: MoEngageInAppConfig) : MoEngageInApp()
    class Disabled(val context: Context) : MoEngageInApp()
}
