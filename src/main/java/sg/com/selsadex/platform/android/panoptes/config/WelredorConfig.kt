package sg.com.selsadex.platform.android.panoptes.config

import com.welredor.android.AliasProvider

/**
 * Welredor settings: the workspace and API key (UUID strings) the Welredor client is made with,
 * and the alias providers it adds to every identity.
 */
data class WelredorConfig(
    val workspaceId: String,
    val apiKey: String,
    val aliasProviders: List<AliasProvider> = emptyList(),
)
