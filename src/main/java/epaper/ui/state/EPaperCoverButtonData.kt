package epaper.ui.state

/** The cover button's labels, and whether it offers to continue reading. */
data class EPaperCoverButtonData(
    val buttonText: String = "",
    val continueReadingButtonText: String = "",
    val isContinueReadingEnabled: Boolean = false,
    val isShowContinueReading: Boolean = false,
)
