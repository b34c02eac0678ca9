package sg.com.selsadex.platform.android.iaplinker

import androidx.compose.runtime.Composable
import sg.com.selsadex.platform.android.iaplinker.config.DefaultScreenConfig
import sg.com.selsadex.platform.android.iaplinker.config.ScreenConfigParameters
import sg.com.selsadex.platform.android.iaplinker.core.PromptScreen
import sg.com.selsadex.platform.android.iaplinker.ui.screen.LinkPromptScreen
import ui.UiDestination

/** The screens the linker prompts with: login, link, success, error and network error. */
data class PromptScreenParameters(
    val defaultLoginPromptScreenConfig: @Composable () -> DefaultScreenConfig,
    val defaultLinkPromptScreenConfig: @Composable () -> DefaultScreenConfig,
    val defaultSuccessPromptScreenConfig: @Composable () -> DefaultScreenConfig,
    val defaultErrorPromptScreenConfig: @Composable () -> DefaultScreenConfig,
    val defaultNetworkErrorPromptScreenConfig: @Composable () -> DefaultScreenConfig,
) {
    fun getLoginPromptScreen(config: ScreenConfigParameters): UiDestination = promptScreen(defaultLoginPromptScreenConfig, config)

    fun getLinkPromptScreen(config: ScreenConfigParameters): UiDestination = promptScreen(defaultLinkPromptScreenConfig, config)

    fun getSuccessPromptScreen(config: ScreenConfigParameters): UiDestination = promptScreen(defaultSuccessPromptScreenConfig, config)

    fun getErrorPromptScreen(config: ScreenConfigParameters): UiDestination = promptScreen(defaultErrorPromptScreenConfig, config)

    fun getNetworkErrorPromptScreen(config: ScreenConfigParameters): UiDestination =
        promptScreen(defaultNetworkErrorPromptScreenConfig, config)

    /** A prompt screen titled with the config's analytics screen name, showing the config. */
    private fun promptScreen(screenConfig: @Composable () -> DefaultScreenConfig, config: ScreenConfigParameters) =
        PromptScreen(
            title = { screenConfig().analyticsScreenName },
            content = { params -> LinkPromptScreen(screenConfig(), config, params) },
        )
}
