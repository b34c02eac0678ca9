/*
 * Serializable request body pairing a target URL with a date string; platform is "android" unless
 * the caller passes another value.
 */
package sg.com.selsadex.platform.android.epaper.data.api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ShortenUrlRequest(
    val targetUrl: String,
    val date: String,
    val platform: String = "android"
)
