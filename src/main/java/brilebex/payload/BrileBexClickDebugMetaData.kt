package brilebex.payload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Keys are shortened to r_c and r_r; retryReason can hold any JSON value.
 */
@Serializable
data class BrileBexClickDebugMetaData(
    @SerialName("r_c")
    val retryCount: Int,
    @SerialName("r_r")
    val retryReason: JsonElement,
)
