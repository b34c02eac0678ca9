/*
 * Holds an order's provider, defaulting to Google, and its correlation IDs, empty by default.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.idpf

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class IdpfIapOrder(
    val provider: String = "Google",
    val correlationId: List<String> = emptyList()
)
