package sg.com.selsadex.platform.android.iaplinker

import sg.com.selsadex.platform.android.iaplinker.config.DefaultScreenConfig

/** The screens the linker prompts with: login, link, success, error and network error. */
data class PromptScreenParameters(
    val defaultLoginPromptScreenConfig: DefaultScreenConfig,
    val defaultLinkPromptScreenConfig: DefaultScreenConfig,
    val defaultSuccessPromptScreenConfig: DefaultScreenConfig,
    val defaultErrorPromptScreenConfig: DefaultScreenConfig,
    val defaultNetworkErrorPromptScreenConfig: DefaultScreenConfig,
)
