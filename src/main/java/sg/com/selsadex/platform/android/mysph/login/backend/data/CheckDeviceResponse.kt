/*
 * Serializable device-check reply. @Keep stops shrinking from removing it, and a missing data
 * field becomes an empty list.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import sg.com.selsadex.platform.android.mysph.login.backend.api.ResponseStatus

@Keep
@Serializable
data class CheckDeviceResponse(
    val code: Int,
    val data: List<LoggedInDevice>? = listOf(),
    val message: String,
    val status: ResponseStatus
)
