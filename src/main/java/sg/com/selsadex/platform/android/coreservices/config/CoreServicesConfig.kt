package sg.com.selsadex.platform.android.coreservices.config

/**
 * Settings of the core services; no [moEngageConfig] leaves MoEngage off.
 */
data class CoreServicesConfig(
    var buildType: BuildType = BuildType.RELEASE,
    var moEngageConfig: MoEngageConfig? = null,
) {
    enum class BuildType { DEBUG, RELEASE }
}
