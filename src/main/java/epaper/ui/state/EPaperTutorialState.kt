package epaper.ui.state

/** What decides whether the onboarding tutorial shows over the e-paper home. */
data class EPaperTutorialState(
    val hasData: Boolean,
    val isCoverVisible: Boolean,
    val isEnabled: Boolean,
    val showTutorialScreen: Boolean,
    val showViewArchivesTutorial: Boolean,
    val seenItems: List<String>,
)
