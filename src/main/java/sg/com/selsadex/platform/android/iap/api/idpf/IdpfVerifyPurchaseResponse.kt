/*
 * Holds the verification reply; defaults let either field be absent, leaving message empty and
 * data null.
 */
package sg.com.selsadex.platform.android.iap.api.idpf

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class IdpfVerifyPurchaseResponse(
    val message: String = "",
    val data: IdpfVerifyPurchaseData? = null,
)
