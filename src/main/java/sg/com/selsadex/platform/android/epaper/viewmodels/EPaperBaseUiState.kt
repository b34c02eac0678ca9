/*
 * Holds the display flags shared by the e-paper screens, as an open class whose constructor values
 * are all open, so a subclass can override each one. By default only the onboarding screen is
 * shown. Every other flag is off, and the error fields are null.
 */
package sg.com.selsadex.platform.android.epaper.viewmodels

open class EPaperBaseUiState(
    open val errorCode: Int? = null,
    open val errorState: String? = null,
    open val showCalendar: Boolean = false,
    open val showOnboardingScreen: Boolean = true,
    open val showOnboardingBottomSheet: Boolean = false,
    open val showTileView: Boolean = false,
    open val showContinueReading: Boolean = false,
    open val showDownloadsScreen: Boolean = false,
    open val showEditIssuesIcon: Boolean = false,
    open val selectAllIssues: Boolean = false,
    open val isRefreshing: Boolean = false,
    open val seenOnboardingItems: List<String> = arrayListOf()
) {
    // The screens read the flags under these names.
    val isShowTileView get() = showTileView
    val isShowDownloadsScreen get() = showDownloadsScreen
    val isShowCalendar get() = showCalendar
    val isShowEditIssuesIcon get() = showEditIssuesIcon
    val isSelectAllIssues get() = selectAllIssues
    /**
     * These getters read the open property, so they report a subclass's overriding value rather
     * than the base constructor's.
     */
    val seenOnboardingTutorials get() = seenOnboardingItems
}
