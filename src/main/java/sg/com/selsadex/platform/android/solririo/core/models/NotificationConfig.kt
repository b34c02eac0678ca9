package sg.com.selsadex.platform.android.solririo.core.models

import androidx.annotation.DrawableRes

/**
 * Configuration for notification icons and resources
 *
 * @property smallIcon Drawable resource ID for the small icon (required)
 * @property largeIcon Drawable resource ID for the large icon (optional)
 */
data class NotificationConfig(
    @DrawableRes val smallIcon: Int,
    @DrawableRes val largeIcon: Int? = null
)
