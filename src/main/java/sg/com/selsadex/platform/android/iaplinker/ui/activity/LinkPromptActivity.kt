package sg.com.selsadex.platform.android.iaplinker.ui.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import sg.com.selsadex.platform.android.iaplinker.core.PromptScreen
import sg.com.selsadex.platform.android.iaplinker.core.ScreenContentParameters
import sg.com.selsadex.platform.android.iaplinker.ui.viewmodel.LinkPromptViewModel
import sg.com.selsadex.platform.android.iaplinker.ui.viewmodel.LinkPromptViewModelFactory
import sg.com.selsadex.platform.android.iaplinker.ui.viewmodel.LinkUiState
import sg.com.selsadex.platform.android.iaplinker.ui.viewmodel.isInProgress
import sg.com.selsadex.platform.android.iaplinker.ui.viewmodel.toLinkStatus
import sg.com.selsadex.platform.android.iaplinker.ui.viewmodel.toScreen

/**
 * The link prompt: shows the screen [IapLinkerHolder] holds for the view model's state (the prompt, then
 * success, error or network error) with the [LinkPromptActivityLauncher.LaunchParameters] it was opened with.
 * It closes when nothing is held (the linker's flow has ended) or the user dismisses it.
 */
class LinkPromptActivity : ComponentActivity() {

    private val viewModel: LinkPromptViewModel by viewModels {
        LinkPromptViewModelFactory(IapLinkerHolder.INSTANCE.verifyFlowHandler)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val launchParameters = intent.getSerializableExtra(EXTRA_LAUNCH_PARAMETERS) as? LinkPromptActivityLauncher.LaunchParameters
        if (launchParameters == null || IapLinkerHolder.INSTANCE.verifyFlowHandler == null || !IapLinkerHolder.INSTANCE.hasAnyFlow()) {
            finish()
            return
        }
        val link = { retry: Boolean ->
            with(launchParameters) {
                if (retry) viewModel.onRetryLinkingClicked(this@LinkPromptActivity, verifiedPurchases, storefrontToken, shouldLinkPurchases)
                else viewModel.onAcceptLinkingClicked(this@LinkPromptActivity, verifiedPurchases, storefrontToken, shouldLinkPurchases)
            }
        }
        setContent {
            val state by viewModel.uiState.collectAsState()
            val screen = state.toScreen() as? PromptScreen ?: return@setContent
            val title = screen.title()
            LaunchedEffect(title) { viewModel.onScreenChanged(title) }
            screen.content(
                ScreenContentParameters(
                    linkStatus = state.toLinkStatus(),
                    isLoading = state.isInProgress(),
                    onAcceptClicked = {
                        if (state == LinkUiState.SuccessState) {
                            viewModel.onLinkSuccessClicked()
                            finish()
                        } else {
                            link(false)
                        }
                    },
                    onRetryClicked = { link(true) },
                    onDismissClicked = {
                        viewModel.onDismissLinkingClicked()
                        finish()
                    },
                    onLearnMoreClicked = viewModel::onLearnMoreClicked,
                    onLearnMoreShown = viewModel::onLearnMoreScreenShown,
                    onLearnMoreDismissed = viewModel::onLearnMoreScreenDismissed,
                    onLearnMoreSectionClicked = viewModel::onLearnMoreSectionClicked,
                    onLinkClicked = viewModel::onLinkClicked,
                ),
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flow ends with the prompt: the lifecycle handler may then verify again.
        if (isFinishing) ScreenHolder.reset()
    }

    internal companion object {
        /** The key [LinkPromptActivityLauncherImpl] puts the launch parameters under. */
        const val EXTRA_LAUNCH_PARAMETERS = "extra_launch_parameters"
    }
}
