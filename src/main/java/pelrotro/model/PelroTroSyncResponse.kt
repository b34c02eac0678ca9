/*
 * Decoded sync response; absent fields default to an empty list and false.
 */
package pelrotro.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PelroTroSyncResponse(
    val messagesInfo: List<MessageMap> = emptyList(),
    @SerialName("on_app_open")
    val isAppOpen : Boolean = false,
)
