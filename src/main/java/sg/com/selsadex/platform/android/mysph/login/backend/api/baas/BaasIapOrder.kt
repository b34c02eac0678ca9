/*
 * Wire form of a purchase order, with a default provider and an empty correlation ID list.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.baas

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class BaasIapOrder(
    val provider: String = "Google",
    val correlationId: List<String> = emptyList()
)
