/*
 * Models a login response decoded with kotlinx.serialization, where any absent field falls back to
 * its default, and derives two checks from it. Purchase linking depends on the services entries,
 * while login state depends only on sessionId.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class LoginData(
    val token: String = "",
    val aoVisitorId: String = "",
    val userType: String = "",
    val pushSegments: List<String>? = emptyList(),
    @SerialName("mySPHID") val mySphId: String = "",
    val emailAddress: String = "",
    val contactKey: String = "",
    val services: List<Services> = emptyList(),
    val serviceflags: String = "",
    val visitorCategory: String = "",
    val mySPHRefreshToken:String ="",
    val username: String = "",
    @SerialName("providerType") val providerTypeString: String = "",
    val sessionId: String = "",
    val showConsent:Boolean = false,
    val subscriberType: Int = 0,
    val connectedSessions:List<ConnectedSession> = emptyList(),
){
    /**
     * An empty services list yields true, since no entry can clear the flag.
     */
    fun allPurchasesLinked() : Boolean{
        var isLinkedToAllPurchases = true;

        services.forEach { service ->
            if(service.status != 200 || service.resultCode != "OK"){
                // One failing entry, such as status 200 with resultCode "ERR", makes the result
                // false.
                isLinkedToAllPurchases = false
            }
        }

        return isLinkedToAllPurchases;
    }
    fun isLoggedIn() : Boolean {
        // A non-empty token alone does not count as logged in.
        if(sessionId.isNotEmpty()){
            return true;
        }

        return false;
    }
}
