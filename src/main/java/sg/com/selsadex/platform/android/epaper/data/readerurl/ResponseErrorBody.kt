/*
 * Serializable error payload whose code and message default to null when absent.
 */
package sg.com.selsadex.platform.android.epaper.data.readerurl

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ResponseErrorBody(
    val code: Int? = null,
    val message: String? = null
)
