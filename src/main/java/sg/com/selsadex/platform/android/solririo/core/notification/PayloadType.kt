/*
 * Closed set of payload targets, serializable and parcelable: a deep-link URL, a rich-landing URL,
 * a screen name, or the argument-free Default; @Keep guards them from shrinking.
 */
package sg.com.selsadex.platform.android.solririo.core.notification

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Keep
sealed class PayloadType : Parcelable{
    @Serializable
    @Parcelize
    class DeepLink(val url: String): PayloadType()
    @Serializable
    @Parcelize
    class RichLanding(val url: String): PayloadType()
    @Serializable
    @Parcelize
    class ScreenNavigation(val screenName: String): PayloadType()

    @Serializable
    @Parcelize
    object Default: PayloadType()

}
