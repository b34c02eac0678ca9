package sg.com.selsadex.platform.android.iap

import kotlin.time.Duration
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Settings of the purchase backend and of the device the purchases are verified for. [baseUrl] is
 * the backend's root (BaaS or IDPF, as the client's route says).
 */
data class IAPConfig(
    var baseUrl: String = "",
    var serviceCode: String = "",
    var appName: String = "",
    var deviceId: String = "",
    var apiKey: String = "",
    var buildType: BuildType = BuildType.RELEASE,
    var verification: VerificationSettings = VerificationSettings(),
) {
    enum class BuildType { DEBUG, RELEASE }

    data class VerificationSettings(val testingOptions: DeveloperTestingOptions = DeveloperTestingOptions())

    /** Stand-ins for the verification backend, for debug builds. */
    data class DeveloperTestingOptions(
        val delay: Duration = Duration.ZERO,
        val alwaysFail: Boolean = false,
        val alwaysSucceed: Boolean = false,
        val testResponse: String? = null,
    )

    /** What is missing for the backend to be called, or null. */
    fun validationError(): String? = when {
        baseUrl.toHttpUrlOrNull() == null -> "Invalid baseUrl: \"$baseUrl\"."
        serviceCode.isBlank() -> "serviceCode is not set."
        appName.isBlank() -> "appName is not set."
        deviceId.isBlank() -> "deviceId is not set."
        else -> null
    }

    /** The testing options count in debug builds only. */
    fun verificationSettings(): VerificationSettings =
        if (buildType == BuildType.DEBUG) verification else VerificationSettings()
}
