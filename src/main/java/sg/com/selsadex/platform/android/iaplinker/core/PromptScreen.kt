package sg.com.selsadex.platform.android.iaplinker.core

import androidx.compose.runtime.Composable
import ui.UiDestination

/**
 * Models a Composable prompt screen.
 * @param title Title of the prompt.
 * @param content Base content screen state.
 */
data class PromptScreen(
    val title: @Composable () -> String,
    val content: @Composable (ScreenContentParameters) -> Unit,
) : UiDestination
