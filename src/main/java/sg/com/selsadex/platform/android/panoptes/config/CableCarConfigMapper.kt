/*
 * Maps Panoptes configuration onto CableCar configuration types field by field. The build type
 * comes from the top-level config, while the connection and segmento settings come from the nested
 * neuron config.
 */
package sg.com.selsadex.platform.android.panoptes.config

import sg.com.selsadex.platform.android.cablecar.CableCarConfig

internal fun PanoptesConfig.BuildType.toCableCarBuildType(): CableCarConfig.BuildType =
    when (this) {
        PanoptesConfig.BuildType.DEBUG -> CableCarConfig.BuildType.DEBUG
        PanoptesConfig.BuildType.RELEASE -> CableCarConfig.BuildType.RELEASE
    }

/**
 * Returns null when neuronConfig is null, so no CableCar config exists without neuron settings.
 */
internal fun PanoptesConfig.toCableCarConfig(): CableCarConfig? =
    neuronConfig?.let {
        CableCarConfig(
            apiKey = it.apiKey,
            appName = it.appName,
            hostUrl = it.hostUrl,
            segmentoConfig = it.segmentoConfig.toCableCarSegmentoConfig(),
            buildType = buildType.toCableCarBuildType(),
        )
    }

internal fun NeuronConfig.SegmentoConfig.toCableCarSegmentoConfig(): CableCarConfig.SegmentoConfig =
    CableCarConfig.SegmentoConfig(
        baseUrl = baseUrl,
        shouldFetchSegments = shouldFetchSegments,
        signingKey = signingKey,
    )
