/*
 * Response holding target and short URL strings plus a cached flag; for Gson, SerializedName maps
 * the lowercase JSON keys targeturl and shorturl.
 */
package sg.com.selsadex.platform.android.epaper.data.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ShortenUrlResponse(
    @SerializedName("targeturl")
    val targetUrl: String,
    @SerializedName("shorturl")
    val shortUrl: String,
    @SerializedName("cached")
    val cached: Boolean
)
