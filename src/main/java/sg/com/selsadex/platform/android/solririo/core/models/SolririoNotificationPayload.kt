/*
 * Carries a push notification's fields as one value that kotlinx.serialization decodes from JSON
 * and Android can pass between components as a Parcelable.
 */
package sg.com.selsadex.platform.android.solririo.core.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON lacking any key still decodes; only the two icon URLs
 * accept null; SerialName maps the short JSON keys.
 */
@Serializable
@Keep
@Parcelize
data class SolririoNotificationPayload(
    val url: String = "",
    val time: String = "",
    @SerialName("licon") val largeIconUrl: String? = "",
    @SerialName("bicon") val bigPictureIconUrl: String? = "",
    val sound: String = "",
    val title: String = "",
    @SerialName("launchinbrowser") val launchInBrowser: Boolean = false,
    val message: String = "",
    val action: String = "",
    val date: String = "",
    val pub: String = "",
    val source: String = "",
    val issueIdAndroid: String = "",
    val screenName: String = ""
) : Parcelable
