package sg.com.selsadex.platform.android.panoptes.config

import analytics.eventmap.Ruleset
import sg.com.selsadex.platform.android.panoptes.core.standardRuleSet

/**
 * Panoptes settings: the ruleset and one config per service that needs one. A service is set up
 * when the ruleset names it as a destination.
 */
data class PanoptesConfig(
    val buildType: BuildType = BuildType.RELEASE,
    val ruleset: Ruleset = standardRuleSet,
    val neuronConfig: NeuronConfig? = null,
    val chartbeatConfig: ChartbeatConfig? = null,
    val comscoreConfig: ComscoreConfig? = null,
    val gfkConfig: GfkConfig? = null,
    val lotameConfig: LotameConfig? = null,
    val welredorConfig: WelredorConfig? = null,
) {
    enum class BuildType { DEBUG, RELEASE }

    /**
     * Starts from [from]; updateConfig blocks change its fields, then [build] makes the config.
     */
    class Builder(from: PanoptesConfig = PanoptesConfig()) {
        var buildType = from.buildType
        var ruleset = from.ruleset
        var neuronConfig = from.neuronConfig
        var chartbeatConfig = from.chartbeatConfig
        var comscoreConfig = from.comscoreConfig
        var gfkConfig = from.gfkConfig
        var lotameConfig = from.lotameConfig
        var welredorConfig = from.welredorConfig

        fun build() = PanoptesConfig(buildType, ruleset, neuronConfig, chartbeatConfig, comscoreConfig, gfkConfig, lotameConfig, welredorConfig)
    }
}
