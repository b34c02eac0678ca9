/*
 * Holds the fields decoded from a login response with kotlinx.serialization. Every field is
 * nullable and has a default, so keys missing from the payload decode to those defaults. The
 * provider type is kept as its raw string and only converted when read.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.idpf

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import sg.com.selsadex.platform.android.mysph.login.utils.ProviderType

/**
 * Keep stops code shrinking from removing or renaming the class, which would break reflection-free
 * lookups by name. SerialName maps the payload keys mySPHID and providerType onto differently
 * named properties.
 */
@Serializable
@Keep
data class IdpfLoginData(
    val token: String? = "",
    val aoVisitorId: String? = "",
    val userType: String? = "",
    val pushSegments: List<String>? = emptyList(),
    @SerialName("mySPHID")
    val mySphId: String? = "",
    val emailAddress: String? = "",
    val gaUserType: Int? = 0,
    val iapLinked: Boolean? = false,
    val contactKey: String? = "",
    val services: List<IdpfServices>? = emptyList(),
    val serviceflags: String? = "",
    val visitorCategory: String? = "",
    val mySPHRefreshToken: String? = "",
    val username: String? = "",
    @SerialName("providerType")
    private val providerTypeString: String? = "",
    val sessionId: String? = "",
    val showConsent: Boolean? = false,
    val subscriberType: Int? = 0,
    val connectedSessions: List<IdpfConnectedSession>? = emptyList(),
) {
    /**
     * This property has no backing field, so serialization ignores it, and each read calls
     * fromString again on the stored string.
     */
    val providerType: ProviderType
        get() = ProviderType.fromString(providerTypeString)

}
