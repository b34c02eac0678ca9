/*
 * Pairs a device id with a session id, both empty when absent from JSON.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Session(val deviceId: String = "", val sessionId: String = "")
