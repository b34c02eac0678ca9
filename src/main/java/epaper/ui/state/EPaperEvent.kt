package epaper.ui.state

/** The cover button's state: [Primary] shows its label, [Secondary] the loader of a running download. */
sealed class EPaperEvent {
    data object Primary : EPaperEvent()
    data object Secondary : EPaperEvent()
}
