/*
 * Models a serializable response of optional code, message and list of publication data.
 */
package sg.com.selsadex.platform.android.epaper.data.archives

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so absent JSON keys still decode.
 */
@Keep
@Serializable
data class FetchArchivesFromMultiPubsResponse(
    val code: Int? = null,
    val message: String? = null,
    val data: List<PublicationData>? = null,
)
