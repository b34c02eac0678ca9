package sg.com.selsadex.platform.android.iaplinker

import androidx.compose.runtime.Composable
import sg.com.selsadex.platform.android.iaplinker.config.DefaultScreenConfig

/** The screens the linker prompts with: login, link, success, error and network error. */
data class PromptScreenParameters(
    val defaultLoginPromptScreenConfig: @Composable () -> DefaultScreenConfig,
    val defaultLinkPromptScreenConfig: @Composable () -> DefaultScreenConfig,
    val defaultSuccessPromptScreenConfig: @Composable () -> DefaultScreenConfig,
    val defaultErrorPromptScreenConfig: @Composable () -> DefaultScreenConfig,
    val defaultNetworkErrorPromptScreenConfig: @Composable () -> DefaultScreenConfig,
)
