/*
 * Body for fetching topics: device id and publication, with platform defaulting to "androidflex".
 */
package sg.com.selsadex.platform.android.solririo.core.backend.api.push

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class GetSubscriptionApiRequest(
    val deviceId: String = "",
    val platform: String = "androidflex",
    val pub: String = "",
)
