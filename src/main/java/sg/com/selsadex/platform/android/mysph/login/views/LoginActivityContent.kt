/*
 * Renders the login UI. On composition it either handles a cold-start redirect URI or tells the
 * view model to show the login page, then hosts the navigation graph inside the SDK theme. The
 * graph's completion callback reports success or an error back through the view model's
 * onFinished.
 */
package sg.com.selsadex.platform.android.mysph.login.views

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController
import sg.com.selsadex.platform.android.mysph.login.ui.NavGraph
import unnamed.SdkTheme

internal class LoginActivityContent(
    private val coldRedirectUri: Uri?,
    private val activity: LoginActivity
) {
    @Composable
    operator fun invoke() {
        val navController = rememberNavController()
        //first page
        if (coldRedirectUri != null
            && activity.loginViewModel.uiState.value is LoginScreenUiState.Initial
        ) {
            // This check runs on every composition pass rather than in an effect, so the redirect
            // is handled only while the state is still Initial; after that, passes take the else
            // branch.
            activity.loginViewModel.handleDeeplinkRedirectUrl(coldRedirectUri)
        } else {
            activity.loginViewModel.setShowLoginPage()
        }

        SdkTheme {
            NavGraph(navController) { success, errorMessage ->
                activity.loginViewModel.onFinished(
                    activity = activity,
                    success = success,
                    errorMessage = errorMessage
                )
            }
        }
    }
}
