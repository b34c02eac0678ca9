package sg.com.selsadex.platform.android.iaplinker

import sg.com.selsadex.platform.android.mysph.login.AuthenticationManager
import sg.com.selsadex.platform.android.mysph.login.LoginManagerImpl
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData

/**
 * Stores what a purchase verification or link answered for the user (token, visitor, user type and
 * subscription flags) in the login data; the rest of the login data stays.
 */
suspend fun AuthenticationManager.updateAuthenticationData(
    authenticationToken: String,
    aoVisitorId: String,
    userType: String,
    visitorCategory: String,
    serviceFlags: String,
    subscriberType: Int,
    sportSgType: String? = null,
) {
    val loginData = getLoginData() ?: LoginData()
    LoginManagerImpl.credentialStorage.setData(
        loginData.copy(
            token = authenticationToken.ifEmpty { loginData.token },
            aoVisitorId = aoVisitorId,
            userType = userType,
            visitorCategory = visitorCategory,
            serviceflags = serviceFlags,
            subscriberType = subscriberType,
            providerTypeString = sportSgType ?: loginData.providerTypeString,
        )
    )
}
