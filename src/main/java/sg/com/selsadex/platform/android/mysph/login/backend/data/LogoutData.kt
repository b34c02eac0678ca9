/*
 * Fieldless serializable class, so its instances carry no data.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
class LogoutData
