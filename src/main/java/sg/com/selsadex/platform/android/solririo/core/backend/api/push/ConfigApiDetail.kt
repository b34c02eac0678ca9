/*
 * Same name, code and value shape as AutodownloadApiDetail, with empty-string defaults.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.api.push

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class ConfigApiDetail(
    val name: String = "",
    val code: String = "",
    val value: String = "",
)
