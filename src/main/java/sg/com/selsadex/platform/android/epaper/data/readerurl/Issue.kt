/*
 * Holds one issue decoded from JSON; absent keys give null, and key readerUrl fills issueUrl.
 */
package sg.com.selsadex.platform.android.epaper.data.readerurl

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Issue(
    val coverImageUri: String? = null,
    val id: Int? = null,
    @SerialName("readerUrl") val issueUrl: String? = null
)
