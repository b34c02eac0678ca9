package sg.com.selsadex.platform.android.iaplinker.linkflow

import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.UiDestination
import sg.com.selsadex.platform.android.iap.core.IdpfPromptType
import sg.com.selsadex.platform.android.iaplinker.IapLinker
import sg.com.selsadex.platform.android.iaplinker.PromptScreenParameters
import sg.com.selsadex.platform.android.iaplinker.config.ScreenConfigParameters
import sg.com.selsadex.platform.android.iaplinker.ui.activity.IapLinkerHolder
import sg.com.selsadex.platform.android.iaplinker.ui.activity.LinkPromptActivityLauncher
import sg.com.selsadex.platform.android.iaplinker.ui.activity.LinkPromptActivityLauncherImpl
import sg.com.selsadex.platform.android.iaplinker.updateAuthenticationData
import util.formatEmail

/**
 * Implementation of [LinkFlowHandler]. Manages the link flow to facilitate the linking
 * of purchases to user accounts.
 *
 * @property iapLinker provides the authentication manager and is handed to the prompt flow
 * @property linkPromptActivityLauncher launches the link prompt activity
 * @property mainDispatcher allows implementing class to set what dispatcher to use.
 */
internal class LinkFlowHandlerImpl(
    private val iapLinker: IapLinker,
    private val linkPromptActivityLauncher: LinkPromptActivityLauncher = LinkPromptActivityLauncherImpl(),
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) : LinkFlowHandler {

    /**
     * Authentication data is always updated first, even when promptType is NONE and no prompt is
     * shown.
     */
    override suspend fun launchLinkFlow(
        activity: ComponentActivity,
        parameters: LinkFlowHandler.LinkFlowParameters,
        promptScreenParameters: PromptScreenParameters
    ) {
        with(iapLinker.authenticationManager) {
            updateAuthenticationData(
                authenticationToken = parameters.jwtToken,
                aoVisitorId = parameters.aoVisitorId,
                userType = parameters.userType,
                visitorCategory = parameters.visitorCategory,
                serviceFlags = parameters.serviceFlags,
                sportSgType = parameters.providerType,
                subscriberType = parameters.subscriberType,
            )

            // Exit early if not needed to prompt
            if (parameters.promptType == IdpfPromptType.NONE) return

            val verifiedPurchases = parameters.verifiedPurchases
            // With no login data, the email falls back to an empty string before it is formatted.
            val screenConfig = ScreenConfigParameters(
                verifiedPurchases = verifiedPurchases,
                userEmail = getLoginData()?.emailAddress.orEmpty().formatEmail()
            )
            // The success, error and network error screens are built up front from the same
            // config, whatever prompt is chosen below.
            val successPromptScreen = promptScreenParameters.getSuccessPromptScreen(
                config = screenConfig
            )
            val errorPromptScreen = promptScreenParameters.getErrorPromptScreen(
                config = screenConfig
            )
            val networkErrorPromptScreen = promptScreenParameters.getNetworkErrorPromptScreen(
                config = screenConfig
            )

            // Missing login data counts as logged out.
            val isLoggedIn = getLoginData()?.isLoggedIn() ?: false
            val screenType: UiDestination
            // The link screen, with shouldLinkPurchases true, is used only for a non-LOGIN prompt
            // with a logged-in user. A LOGIN prompt always shows the login screen, even when the
            // user is logged in.
            val launchParameters = if (parameters.promptType != IdpfPromptType.LOGIN && isLoggedIn) { // Link purchases when not prompting for login and already logged in
                screenType = promptScreenParameters.getLinkPromptScreen(
                    config = screenConfig
                )
                LinkPromptActivityLauncher.LaunchParameters(
                    storefrontToken = parameters.jwtToken,
                    shouldLinkPurchases = true,
                    verifiedPurchases = verifiedPurchases
                )
            } else {
                screenType = promptScreenParameters.getLoginPromptScreen(
                    config = screenConfig
                )
                LinkPromptActivityLauncher.LaunchParameters(
                    storefrontToken = parameters.jwtToken,
                    shouldLinkPurchases = false,
                    verifiedPurchases = verifiedPurchases
                )
            }

            // Switches to mainDispatcher whatever context the caller runs in.
            promptLinkPurchases(
                activity = activity,
                launchParameters = launchParameters,
                screen = screenType,
                successScreen = successPromptScreen,
                errorScreen = errorPromptScreen,
                networkErrorScreen = networkErrorPromptScreen
            )
        }
    }

    /**
     * Prompts the user to link their purchases with their account or to log in.
     *
     * @param activity The current Activity context.
     * @param launchParameters The parameters required to launch the link flow.
     * @param screen The type of screen to display.
     * @param successScreen The success prompt destination to use if needed
     * @param errorScreen The error prompt destination to use if needed
     * @param networkErrorScreen The network error prompt destination to use if needed
     */
    suspend fun promptLinkPurchases(
        activity: ComponentActivity,
        launchParameters: LinkPromptActivityLauncher.LaunchParameters,
        screen: UiDestination,
        successScreen: UiDestination,
        errorScreen: UiDestination,
        networkErrorScreen: UiDestination
    ) = withContext(mainDispatcher) {
        // All holder values are set before launch is called. IapLinkerHolder.hasAnyFlow is what
        // the lifecycle handler checks before it allows another sign-in.
        IapLinkerHolder.INSTANCE.setVerifyFlowHandler(iapLinker)
        IapLinkerHolder.INSTANCE.setPrimaryFlow(screen)
        IapLinkerHolder.INSTANCE.setSecondaryFlow(successScreen)
        IapLinkerHolder.INSTANCE.setTertiaryFlow(errorScreen)
        IapLinkerHolder.INSTANCE.setQuaternaryFlow(networkErrorScreen)
        linkPromptActivityLauncher.launch(activity, launchParameters)
    }
}
