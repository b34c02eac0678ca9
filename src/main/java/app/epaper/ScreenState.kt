package app.epaper

import yn.EPaperScreenData

sealed class ScreenState {

    data object Default : ScreenState()

    data object Loading : ScreenState()

    /**
     * A plain class rather than a data class, so two Loaded states are only equal if they are the
     * same instance.
     */
    class Loaded(val downloadedIssues: EPaperScreenData) : ScreenState()
}
