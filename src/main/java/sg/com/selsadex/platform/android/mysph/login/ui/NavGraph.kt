package sg.com.selsadex.platform.android.mysph.login.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import sg.com.selsadex.platform.android.mysph.login.LoginManagerImpl
import sg.com.selsadex.platform.android.mysph.login.ui.screen.MarketingConsentScreen
import sg.com.selsadex.platform.android.mysph.login.ui.screen.QuotaExceededScreen
import sg.com.selsadex.platform.android.mysph.login.views.LoginActivity
import sg.com.selsadex.platform.android.mysph.login.views.LoginScreenUiState

/**
 * The login screens: a progress screen while the web page and backend work, then quota exceeded
 * or marketing consent when the backend asks for them. onFinished ends the login.
 */
@Composable
internal fun NavGraph(navController: NavHostController, onFinished: (Boolean, String?) -> Unit) {
    val activity = LocalContext.current as LoginActivity
    val viewModel = activity.loginViewModel
    val state by viewModel.uiState.collectAsState()

    LaunchedEffect(state) {
        when (val current = state) {
            is LoginScreenUiState.ShowLoginPage -> viewModel.openLoginPage(activity)
            is LoginScreenUiState.ShowQuotaExceeded -> navController.navigate(NavigationRoute.QuotaExceeded.route)
            is LoginScreenUiState.ShowMarketingConsent -> navController.navigate(NavigationRoute.MarketingConsent.route)
            is LoginScreenUiState.LoginSuccess -> onFinished(true, null)
            is LoginScreenUiState.LoginFailure -> onFinished(false, current.message)
            else -> Unit
        }
    }

    NavHost(navController, startDestination = NavigationRoute.LoginMain.route) {
        composable(NavigationRoute.LoginMain.route) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        }
        composable(NavigationRoute.QuotaExceeded.route) {
            viewModel.quotaExceededData?.let { data ->
                QuotaExceededScreen(
                    data = data,
                    config = LoginManagerImpl.loginConfig.defaultUiConfig.quotaExceededScreenConfig,
                    onContinue = { sessions -> viewModel.purgeSessions(data, sessions) },
                    onCancel = { onFinished(false, "Login cancelled: quota exceeded") },
                )
            }
        }
        composable(NavigationRoute.MarketingConsent.route) {
            MarketingConsentScreen(
                navHostController = navController,
                url = LoginManagerImpl.loginConfig.webMarketingConsentUrl,
                onClose = { viewModel.onMarketingConsentClosed() },
            )
        }
    }
}
