/*
 * Assembles login settings: the Builder holds app and device parameter objects plus two plain
 * options, and build() splits them into top-level fields and an OAuthLoginRequest. The private
 * constructor makes the Builder the only way to create one.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

class LoginParams private constructor(
    val publication: String,
    val cryptoKey: String,
    val oAuthLoginRequest: OAuthLoginRequest,
    val provideBiometricOptions: Boolean = true,
    val appId: String
) {

    data class Builder(
        private var appParams: AppParams = AppParams.Builder().build(),
        private var deviceParams: DeviceParams = DeviceParams.Builder().build(),
        private var provideBiometricOptions: Boolean = true,
        private var cryptoKey: String = ""
    ) {
        /**
         * Each call starts from a fresh AppParams.Builder, so it replaces earlier settings rather
         * than adding to them; unset fields take that builder's defaults.
         */
        fun appParams(block: AppParams.Builder.() -> Unit) = apply {
            appParams = AppParams.Builder().apply(block).build()
        }

        /**
         * Same replace-not-merge rule as appParams.
         */
        fun deviceParams(block: DeviceParams.Builder.() -> Unit) = apply {
            deviceParams = DeviceParams.Builder().apply(block).build()
        }

        /**
         * The block runs once, immediately; its value is stored, not the lambda.
         */
        fun cryptoKey(block: () -> String) = apply {
            this.cryptoKey = block()
        }

        fun provideBiometricOptions(block: () -> Boolean) = apply {
            this.provideBiometricOptions = block()
        }

        /**
         * Publication and appId come from appParams; device fields fill the OAuth request.
         */
        fun build(): LoginParams = LoginParams(
            publication = appParams.publication,
            cryptoKey = cryptoKey,
            appId = appParams.appId,
            provideBiometricOptions = provideBiometricOptions,
            oAuthLoginRequest = OAuthLoginRequest(
                appName = appParams.appName,
                appVersion = appParams.appVersion,
                deviceCode = deviceParams.deviceCode,
                deviceId = deviceParams.deviceId,
                deviceName = deviceParams.deviceName,
                osName = deviceParams.osName,
                osVersion = deviceParams.osVersion,
                redirectUri = appParams.redirectUri,
                serviceCode = appParams.serviceCode
            )
        )
    }
}
