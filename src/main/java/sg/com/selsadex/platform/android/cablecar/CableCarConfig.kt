package sg.com.selsadex.platform.android.cablecar

/**
 * Where CableCar sends Neuron events (hostUrl) and fetches Segmento segments (segmentoConfig).
 */
data class CableCarConfig(
    val apiKey: String,
    val appName: String,
    val hostUrl: String,
    val segmentoConfig: SegmentoConfig,
    val buildType: BuildType,
) {
    enum class BuildType { DEBUG, RELEASE }

    data class SegmentoConfig(
        val baseUrl: String,
        val shouldFetchSegments: Boolean,
        val signingKey: String,
    )
}
