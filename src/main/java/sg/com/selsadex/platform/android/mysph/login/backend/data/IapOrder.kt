/*
 * Describes an in-app purchase order: a provider that defaults to Google, plus correlation ids,
 * and it is both serializable and parcelable.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Keep
@Serializable
@Parcelize
data class IapOrder(
    val provider: String = "Google",
    val correlationId: List<String> = emptyList()
): Parcelable
