/*
 * Payload under the envelope's data key; holds one optional issue.
 */
package sg.com.selsadex.platform.android.epaper.data.readerurl

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ReaderUrlResponseData(val issue: Issue? = null)
