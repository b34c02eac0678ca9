package sg.com.selsadex.platform.android.mysph.login

import sg.com.selsadex.platform.android.mysph.login.ui.screen.QuotaExceededScreenConfig
import sg.com.selsadex.platform.android.mysph.login.ui.screen.defaultQuotaExceededScreenConfig

/** Looks of the login screens. */
data class UiConfig(
    val quotaExceededScreenConfig: QuotaExceededScreenConfig = defaultQuotaExceededScreenConfig(),
)
