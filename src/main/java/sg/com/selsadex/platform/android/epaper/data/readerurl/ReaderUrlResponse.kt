/*
 * Top-level JSON envelope with a code, a message and the payload under key data, each null when
 * missing.
 */
package sg.com.selsadex.platform.android.epaper.data.readerurl

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ReaderUrlResponse(
    val code: Int? = null,
    @SerialName("data") val responseData: ReaderUrlResponseData? = null,
    val message: String? = null
)
