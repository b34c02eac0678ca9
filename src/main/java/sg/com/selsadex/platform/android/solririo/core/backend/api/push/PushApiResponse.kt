/*
 * Serializable shape of a push API reply, with its metadata read from the "_meta" JSON key.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.api.push

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing JSON fields take these defaults, so an absent code decodes as 0.
 */
@Keep
@Serializable
internal data class PushApiResponse(
    val code: Int = 0,
    val message: String? = null,
    val data: PushApiUpdateData? = null,
    @SerialName("_meta")
    val meta: PushApiMeta? = null
)
