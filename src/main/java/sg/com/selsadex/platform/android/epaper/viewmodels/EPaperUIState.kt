/*
 * Base UI state shared by e-paper screens: an optional error code and message, plus visibility and
 * selection flags. Every property is open so that subclasses can override it.
 */
package sg.com.selsadex.platform.android.epaper.viewmodels

open class EPaperUIState(
    open val errorCode: Int? = null,
    open val errorState: String? = null,
    open val showCalendar: Boolean = false,
    open val showOnboardingScreen: Boolean = true,
    open val showOnboardingBottomSheet: Boolean = false,
    open val showTileView: Boolean = false,
    open val showContinueReading: Boolean = false,
    open val showDownloadsScreen: Boolean = false,
    open val showEditIssuesIcon: Boolean = false,
    open val selectAllIssues: Boolean = false
)
