/*
 * Serializable autodownload entry holding name, code and value strings, each empty when missing.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AutodownloadDetail(
    val name: String = "",
    val code: String = "",
    val value: String = "",
)
