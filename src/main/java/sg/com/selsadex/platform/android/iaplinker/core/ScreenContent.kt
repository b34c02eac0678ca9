package sg.com.selsadex.platform.android.iaplinker.core

/**
 * What the prompt activity hands a prompt screen's content: the link state and the user's actions.
 */
data class ScreenContentParameters(
    val linkStatus: LinkStatus,
    val isLoading: Boolean,
    val onAcceptClicked: () -> Unit,
    val onRetryClicked: () -> Unit,
    val onDismissClicked: () -> Unit,
    val onLearnMoreClicked: () -> Unit,
    val onLearnMoreShown: () -> Unit,
    val onLearnMoreDismissed: () -> Unit,
    val onLearnMoreSectionClicked: (LearnMoreSectionClickedData) -> Unit,
    val onLinkClicked: (AnnotatedLink) -> Unit,
)
