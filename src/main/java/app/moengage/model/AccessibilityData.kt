/*
 * Serializable model that stores contentDescription under the serialized field name "text".
 */
package app.moengage.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.campaigns.core.model.AccessibilityData")
data class AccessibilityData(
    @SerialName("text")
    val contentDescription: String?
)
