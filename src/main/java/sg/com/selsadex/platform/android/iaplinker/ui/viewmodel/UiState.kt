package sg.com.selsadex.platform.android.iaplinker.ui.viewmodel

import sg.com.selsadex.platform.android.iaplinker.core.LinkStatus
import sg.com.selsadex.platform.android.iaplinker.core.PromptScreen
import sg.com.selsadex.platform.android.iaplinker.ui.activity.ScreenHolder

/**
 * Represents the complete UI state of the linking-prompt screen at any point in the flow.
 */
sealed class UiState {

    /** Idle state; shows the main screen. */
    data object Idle : UiState()

    /** Loading state; shows the main screen with a loading indicator. */
    data object Loading : UiState()

    /** Linking completed successfully. */
    data object Success : UiState()

    /** An error occurred; shows the error screen. */
    data object Error : UiState()

    /** A network error occurred; shows the network error screen. */
    data object NetworkError : UiState()

    /**
     * A retry is in progress; shown with the error screen.
     */
    data object Retrying : UiState()

    /**
     * A retry is in progress; shown with the network error screen.
     */
    data object RetryingNetworkError : UiState()
}

// ── Helpers ───────────────────────────────────────────────────────────────────────────────────────

/**
 * Returns `true` for any state where the UI should display a loading spinner instead of action
 * buttons, or where an async operation is currently in progress.
 *
 * Three states are considered "loading" contexts:
 * - [UiState.Loading]
 * - [UiState.Retrying]
 * - [UiState.RetryingNetworkError]
 */
val UiState.isLoading: Boolean
    get() = this is UiState.Loading || this is UiState.Retrying || this is UiState.RetryingNetworkError

/**
 * Returns the [LinkStatus] that corresponds to this [UiState].
 *
 * - [UiState.Success]              → [LinkStatus.LINKED]
 * - [UiState.Idle]                 → [LinkStatus.UNLINKED]
 * - [UiState.Loading]              → [LinkStatus.UNLINKED]
 * - [UiState.Error] / [UiState.Retrying]                         → [LinkStatus.FAILED]
 * - [UiState.NetworkError] / [UiState.RetryingNetworkError]      → [LinkStatus.FAILED]
 */
fun UiState.linkStatus(): LinkStatus =
    when (this) {
        is UiState.Idle                  -> LinkStatus.UNLINKED
        is UiState.Loading               -> LinkStatus.UNLINKED
        is UiState.Success               -> LinkStatus.LINKED
        is UiState.Error                 -> LinkStatus.FAILED
        is UiState.Retrying              -> LinkStatus.FAILED
        is UiState.NetworkError          -> LinkStatus.FAILED
        is UiState.RetryingNetworkError  -> LinkStatus.FAILED
    }

/**
 * Resolves the [PromptScreen] from [ScreenHolder] that corresponds to this [UiState].
 * States that have no dedicated screen (e.g. intermediate retry states) fall back to the
 * nearest applicable screen:
 *
 * | state                           | screen source                   |
 * |---------------------------------|---------------------------------|
 * | [UiState.Idle]                  | [ScreenHolder.mainScreen]       |
 * | [UiState.Loading]               | [ScreenHolder.mainScreen]       |
 * | [UiState.Success]               | [ScreenHolder.successScreen]    |
 * | [UiState.Error]                 | [ScreenHolder.errorScreen]      |
 * | [UiState.Retrying]              | [ScreenHolder.errorScreen]      |
 * | [UiState.NetworkError]          | [ScreenHolder.networkErrorScreen] |
 * | [UiState.RetryingNetworkError]  | [ScreenHolder.networkErrorScreen] |
 */
fun UiState.screenFromHolder(): PromptScreen? =
    when (this) {
        is UiState.Idle                  -> ScreenHolder.mainScreen
        is UiState.Loading               -> ScreenHolder.mainScreen
        is UiState.Success               -> ScreenHolder.successScreen
        is UiState.Error                 -> ScreenHolder.errorScreen
        is UiState.Retrying              -> ScreenHolder.errorScreen
        is UiState.NetworkError          -> ScreenHolder.networkErrorScreen
        is UiState.RetryingNetworkError  -> ScreenHolder.networkErrorScreen
    }
