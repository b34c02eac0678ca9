/*
 * Shows the marketing consent screen. It reads the saveMarketingConsent section from getData, sets
 * the top bar through updateMetaData, shows the summary and image above a scope list, and adds a
 * bottom bar whose consent save passes capiId and pubId to onSaveMarketingConsent.
 */
package sg.com.selsadex.platform.android.mysph.login.ui.screen

import android.view.KeyEvent
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sg.com.selsadex.platform.android.mysph.login.R
import sg.com.selsadex.platform.android.mysph.login.views.marketingConsent.ConsentJsInterface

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

@Composable
fun MarketingConsentScreen(
    navHostController: NavHostController,
    url: String,
    onClose: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    customWebViewClient: (WebView) -> WebViewClient = { _ -> WebViewClient() }
) {
    Box(
        modifier = modifier.fillMaxSize()
            .padding(WindowInsets.safeDrawing.asPaddingValues())
            .background(MaterialTheme.colorScheme.background)
    ) {
        Column {
            // The close button always reports false before popping, so callers can tell dismissal
            // from completion.
            IconButton(
                modifier = Modifier.padding(top = 16.dp).align(Alignment.End),
                onClick = {
                    onClose(false)
                    navHostController.popBackStack()
                },
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_close_button),
                        contentDescription = null
                    )
                }
            )
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { context ->
                    WebView(context).apply {
                        settings.run {
                            javaScriptEnabled = true
                            domStorageEnabled = true
                            cacheMode = WebSettings.LOAD_DEFAULT
                            allowFileAccess = true

                            // Darkening is requested only where the WebView supports it; elsewhere
                            // pages render as served.
                            if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                                WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true)
                            }
                        }

                        // Page script reaches this object under the name AndroidConsentDialog. Its
                        // callback reports true, meaning the flow finished from the page.
                        addJavascriptInterface(consentJsInterface(navHostController, onClose), "AndroidConsentDialog")

                        // The client is set before loadUrl so the first page load already goes
                        // through it.
                        webViewClient = customWebViewClient(this)
                        loadUrl(url)
                        // Back first walks the WebView's own history. Only with no history left
                        // does it close with false and leave the screen. Any other key or action
                        // falls through as unhandled.
                        setOnKeyListener { _, keyCode, event ->
                            if (event?.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                                if (canGoBack()) {
                                    goBack()
                                    return@setOnKeyListener true
                                }
                                onClose(false)
                                navHostController.popBackStack()
                                return@setOnKeyListener true
                            }
                            false
                        }
                    }
                }
            )
        }
    }
}

/** The consent page's bridge as the screen hands it to its web view. */
internal fun consentJsInterface(navHostController: NavHostController, onClose: (Boolean) -> Unit) =
    ConsentJsInterface {
        onClose(true)
        // popBackStack must run on the main thread, so navigation is posted to
        // Dispatchers.Main rather than run inside the script callback.
        CoroutineScope(Dispatchers.Main).launch {
            navHostController.popBackStack()
        }
    }

@Composable
@Preview(showBackground = true, showSystemUi = true)
fun MarketingConsentScreenPreview() {
    MarketingConsentScreen(
        navHostController = NavHostController(LocalContext.current),
        url = "https://example.com/marketing-consent",
        onClose = { /* No action in preview */ }
    )
}
