/*
 * Holds analytics settings for several vendors, parsed from JSON with Moshi, and derives from them
 * whether those vendor integrations should run. Most flags need every relevant string to be
 * non-blank, while the MoEngage flag defaults to on.
 */
package com.selsadex.flutter.flutter_sph_mobile.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException

@JsonClass(generateAdapter = true)
data class AnalyticsConfig(
    val neuronAppName: String,
    val neuronApiKey: String,
    val neuronBaseUrl: String,
    val segmentoConfig: SegmentoConfig,
    val gfkConfigUrl: String,
    val gfkMediaId: String,
    val comScorePublisherId: String,
    val comScoreApplicationName: String,
    val singularApiKey: String,
    val singularApiSecret: String,
    val deviceId: String,
    val chartbeatSiteId: String? = null,
    val chartbeatAccountId: String = "",
    val chartbeatExcludedScreenAttributes: Map<String, List<String>>? = null,
    val lotameClientId: String? = null,
    val moEngageEnabled: Boolean? = null
) {
    /**
     * True only when all three Neuron strings are non-blank, so a single whitespace-only value
     * disables Neuron.
     */
    val isNeuronEnabled: Boolean
        get() = neuronApiKey.isNotBlank()
                && neuronAppName.isNotBlank()
                && neuronBaseUrl.isNotBlank()

    val isGfkEnabled: Boolean
        get() = gfkConfigUrl.isNotBlank() && gfkMediaId.isNotBlank()

    val isComscoreEnabled: Boolean
        get() = comScorePublisherId.isNotBlank() && comScoreApplicationName.isNotBlank()

    /**
     * Also requires deviceId, so a blank device id turns Singular off even when the key and secret
     * are set.
     */
    val isSingularEnabled: Boolean
        get() = singularApiKey.isNotBlank() && singularApiSecret.isNotBlank() && deviceId.isNotBlank()

    /**
     * The null check lets chartbeatSiteId smart-cast for isNotBlank; a null id and a blank id both
     * mean disabled.
     */
    val isChartbeatEnabled: Boolean
        get() = chartbeatSiteId != null && chartbeatSiteId.isNotBlank()

    val isLotameEnabled: Boolean
        get() = lotameClientId != null && lotameClientId.isNotBlank()

    // Enabled unless explicitly switched off
    val isMoEngageEnabled: Boolean
        get() = moEngageEnabled != false

    companion object {
        @Throws(IOException::class)
        fun fromJson(json: String): AnalyticsConfig? {
            // A new Moshi instance is built on every call, and Kotlin default values apply when a
            // key is absent.
            val moshi =
                Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            val adapter = moshi.adapter<AnalyticsConfig>(
                AnalyticsConfig::class.java
            )
            // Returns null for a JSON null literal, while malformed JSON or a missing non-null
            // field throws.
            return adapter.fromJson(json)
        }
    }
}
