package sg.com.selsadex.platform.android.epaper.data.archives

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import sg.com.selsadex.platform.android.epaper.data.api.ArchiveResponseIssue

/** One publication's archive in a multi-publication response; fields missing in the JSON are null. */
@Keep
@Serializable
data class PublicationData(
    val pub: String? = null,
    val issues: List<ArchiveResponseIssue>? = null,
)
