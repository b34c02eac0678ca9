/*
 * Serializable wrapper for the request id, whose JSON key stays requestId.
 */
package brilebex.payload

import kotlinx.serialization.Serializable

@Serializable
data class BrileBexClickMetaData(
    val requestId: String
) {
}
