/*
 * Holds a map of string keys to string values that is serialized under the JSON key "providers"; a
 * missing key decodes to an empty map.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.api.push

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class PushApiUpdateData(
    @SerialName("providers")
    val providers: Map<String, String> = mapOf()
)
