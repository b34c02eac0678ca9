/*
 * Models a push payload decoded with kotlinx serialization, where every field has a default, and
 * converts it into a SolririoNotificationPayload tagged with the Firebase provider key as its
 * source.
 */
package sg.com.selsadex.platform.android.solririo.core.models

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import sg.com.selsadex.platform.android.solririo.core.providers.PushProviderType

@Serializable
@Keep
internal data class FirebasePayload(
    val firebase: Boolean? = false,
    val url: String? = "",

    val time: String? = "",

    val licon: String? = "",

    val bicon: String? = "",

    val sound: String? = "",

    val title: String = "",

    val launchinbrowser: Boolean? = false,

    val message: String? = "",

    val action: String? = "",

    val date: String? = "",

    val pub: String? = "",

    val issueIdAndroid: String? = "",
) {
    /**
     * Null text fields become empty strings and a null launchinbrowser becomes false, but licon
     * and bicon pass through as nullable icon URLs; for example, message = null gives message "".
     */
    internal fun toSolririoNotificationPayload(): SolririoNotificationPayload {
        return SolririoNotificationPayload(
            url = url.orEmpty(),
            time = time.orEmpty(),
            largeIconUrl = licon,
            bigPictureIconUrl = bicon,
            sound = sound.orEmpty(),
            title = title,
            launchInBrowser = launchinbrowser ?: false,
            message = message.orEmpty(),
            action = action.orEmpty(),
            date = date.orEmpty(),
            pub = pub.orEmpty(),
            source = PushProviderType.FIREBASE.key,
            issueIdAndroid = issueIdAndroid.orEmpty()
        )
    }
}
