/*
 * Carries token, account, service and session fields decoded from JSON by kotlinx.serialization,
 * with nested service and connected-session lists.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.baas

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys fall back to the defaults: empty strings and lists, false or zero. Only pushSegments
 * accepts an explicit null, and mySphId is read from the key mySPHID.
 */
@Serializable
@Keep
data class BaasLoginData(
    val token: String = "",
    val aoVisitorId: String = "",
    val userType: String = "",
    val pushSegments: List<String>? = listOf(),
    @SerialName("mySPHID") val mySphId: String = "",
    val emailAddress: String = "",
    val contactKey: String = "",
    val services: List<BaasServices> = listOf(),
    val serviceflags: String = "",
    val visitorCategory: String = "",
    val mySPHRefreshToken: String = "",
    val username: String = "",
    val providerType: String = "",
    val sessionId: String = "",
    val showConsent: Boolean = false,
    val linkedUserId: String = "",
    val subscriberType: Int = 0,
    val connectedSessions: List<BaasConnectedSession> = listOf()
)
