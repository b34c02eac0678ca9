package brilebex.payload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

/**
 * Keys are shortened to r_c and r_r; errorCodes holds the latest distinct error codes.
 */
@Serializable
data class BrileBexClickDebugMetaData(
    @SerialName("r_c")
    val retryCount: Int,
    @SerialName("r_r")
    val errorCodes: JsonArray,
)
