/*
 * Holds the issue list; issues has no default, so decoding requires that key.
 */
package sg.com.selsadex.platform.android.epaper.data.api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ResponseData(
    val issues: List<ArchiveResponseIssue>
)
