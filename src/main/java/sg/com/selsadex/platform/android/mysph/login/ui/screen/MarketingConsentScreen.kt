/*
 * Shows the marketing consent screen. It reads the saveMarketingConsent section from getData, sets
 * the top bar through updateMetaData, shows the summary and image above a scope list, and adds a
 * bottom bar whose consent save passes capiId and pubId to onSaveMarketingConsent.
 */
package sg.com.selsadex.platform.android.mysph.login.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

// Close icon tinted with the theme colour.
private val closeIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Close, "Close", tint = MaterialTheme.colorScheme.onSurface)
}

@Composable
fun MarketingConsentScreen(
    systemPadding: Padding = Padding(),
    getData: () -> MySphSettingsModel?,
    backNavigation: () -> Unit,
    updateMetaData: (MetaData) -> Unit,
    onSaveMarketingConsent: (capiId: String?, pubId: String?) -> Unit,
) {
    val applicationContext = LocalContext.current.applicationContext
    // getData runs on every recomposition. A null model leaves settingsModel null, and each text
    // below then falls back to an empty string.
    val settingsModel = getData()?.saveMarketingConsent
    ScreenWrapper {
        // remember with no keys runs this block only on the first composition, so the top bar
        // metadata is sent once rather than on every recomposition.
        remember {
            updateMetaData(
                MetaData(
                    title = settingsModel?.title.orEmpty(),
                    variant = TopNavVariant.CLOSE,
                    backNavigation = backNavigation
                )
            )
        }
        ContentWrapper(modifier = Modifier.weight(1f)) {
            ScopedNotice(systemPadding, settingsModel?.summary.orEmpty(), settingsModel?.image)
            Scope()
        }
        // Only the consent save is forwarded; the other callbacks are empty lambdas, so those
        // actions do nothing here.
        BottomNavigation(
            settingsModel?.action.orEmpty(),
            systemPadding,
            true,
            saveUserMarketingConsents = { capiId, pubId ->
                onSaveMarketingConsent(
                    capiId,
                    pubId
                )
            },
            loadSingleTopSwitchMainGraph = {},
            insert = { _ ->
            },
            navigateToWebView = { _, _, _ -> },
            activity = LocalContext.current.findActivity(),
            applicationContext = applicationContext
        )
    }
}
