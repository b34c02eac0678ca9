/*
 * Holds the app's identifying parameters, which can only be built through the nested Builder
 * because the constructor is private. Each setter returns the builder for chaining, and build
 * copies the fields across, joining scheme and host into redirectUri.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

class AppParams private constructor(
    val appId: String = "",
    val appName: String = "",
    val appVersion: String = "",
    val publication: String = "",
    val serviceCode: String = "",
    val redirectUri: String = ""
) {
    /**
     * Builder is a data class, so builders with equal settings compare equal, and copy can fork a
     * partly configured builder.
     */
    data class Builder(
        private var appId: String = "",
        private var appName: String = "",
        private var appVersion: String = "",
        private var publication: String = "",
        private var serviceCode: String = "",
        private var redirectUriScheme: String = "",
        private var redirectUriHost: String = ""
    ) {
        fun build() = AppParams(
            appId = appId,
            appName = appName,
            appVersion = appVersion,
            publication = publication,
            serviceCode = serviceCode,
            redirectUri = "$redirectUriScheme://$redirectUriHost"
        )

        fun setAppId(appId: String) = apply { this.appId = appId }
        fun setAppName(appName: String) = apply { this.appName = appName }
        fun setAppVersion(appVersion: String) = apply { this.appVersion = appVersion }
        fun setPublication(pub: String) = apply { this.publication = pub }
        fun setRedirectUriHost(redirectUriHost: String) = apply { this.redirectUriHost = redirectUriHost }
        fun setRedirectUriScheme(redirectUriScheme: String) = apply { this.redirectUriScheme = redirectUriScheme }
        fun setServiceCode(serviceCode: String) = apply { this.serviceCode = serviceCode }
    }
}
