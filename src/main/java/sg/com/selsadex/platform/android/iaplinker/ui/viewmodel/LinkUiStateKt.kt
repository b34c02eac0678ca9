/*
 * Derives from a link UI state whether work is under way, which link status to report and which
 * destination to show. Each mapping is an exhaustive `when`, so a new state must be added to all
 * three.
 */
package sg.com.selsadex.platform.android.iaplinker.ui.viewmodel

import ui.UiDestination
import sg.com.selsadex.platform.android.iaplinker.core.LinkStatus
import sg.com.selsadex.platform.android.iaplinker.ui.activity.IapLinkerHolder

/**
 * Only loading and the two retrying states are in progress.
 */
internal fun LinkUiState.isInProgress(): Boolean = when (this) {
    is LinkUiState.LoadingState,
    is LinkUiState.RetryingState,
    is LinkUiState.RetryingNetworkErrorState -> true

    is LinkUiState.IdleState,
    is LinkUiState.SuccessState,
    is LinkUiState.ErrorState,
    is LinkUiState.NetworkErrorState -> false
}

/**
 * Retrying states already report FAILED, while loading still reports UNLINKED.
 */
internal fun LinkUiState.toLinkStatus(): LinkStatus = when (this) {
    is LinkUiState.IdleState,
    is LinkUiState.LoadingState -> LinkStatus.UNLINKED
    is LinkUiState.SuccessState -> LinkStatus.LINKED
    is LinkUiState.ErrorState,
    is LinkUiState.RetryingState,
    is LinkUiState.NetworkErrorState,
    is LinkUiState.RetryingNetworkErrorState -> LinkStatus.FAILED
}

/**
 * Network errors go to their own destination, and Retrying shares the destination of plain Error.
 */
internal fun LinkUiState.toScreen(): UiDestination = when (this) {
    is LinkUiState.IdleState,
    is LinkUiState.LoadingState -> IapLinkerHolder.primaryFlow
    is LinkUiState.SuccessState -> IapLinkerHolder.secondaryFlow
    is LinkUiState.ErrorState,
    is LinkUiState.RetryingState -> IapLinkerHolder.tertiaryFlow

    is LinkUiState.NetworkErrorState,
    is LinkUiState.RetryingNetworkErrorState -> IapLinkerHolder.quaternaryFlow
}
