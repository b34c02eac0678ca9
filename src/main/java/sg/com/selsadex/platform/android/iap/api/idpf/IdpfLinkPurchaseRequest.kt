/*
 * Serializable request holding one required list of correlation id strings, with no default.
 */
package sg.com.selsadex.platform.android.iap.api.idpf

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class IdpfLinkPurchaseRequest(val correlationId: List<String>)
