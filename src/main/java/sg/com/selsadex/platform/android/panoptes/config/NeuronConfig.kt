package sg.com.selsadex.platform.android.panoptes.config

/**
 * Configuration used to connect to the neuron platform.
 *
 * @param apiKey unique identifier for the client app
 * @param appName name of the client app
 * @param hostUrl the url of the neuron platform
 */
data class NeuronConfig(
    val apiKey: String,
    val appName: String,
    val hostUrl: String,
    val segmentoConfig: SegmentoConfig,
) {
    /**
     * Part of [NeuronConfig]
     *
     * @property baseUrl base url of the neuron segmento platform
     * @property shouldFetchSegments determine if panoptes should fetch segments from segmento
     * @property signingKey secure key for interacting with segmento platform
     */
    data class SegmentoConfig(
        val baseUrl: String,
        val shouldFetchSegments: Boolean,
        val signingKey: String,
    )
}
