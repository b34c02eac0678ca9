/*
 * Extends the shared screen flags with single-publication data: a flow of PaperBoyState, the
 * chosen date, screen data, cover dates and the downloaded-issues state. As a data class it gets
 * copy and equality over every constructor value, so a view model can change one flag and keep the
 * rest. Each overridden flag is also passed to the base constructor, so base getters and this
 * class agree.
 */
package sg.com.selsadex.platform.android.epaper.viewmodels

import app.epaper.ScreenState
import java.util.Date
import kotlinx.coroutines.flow.StateFlow
import screendata.EPaperScreenData
import sg.com.selsadex.platform.android.epaper.PaperBoyState

/**
 * paperBoyState has no default, so every instance needs a flow. The other defaults mirror the
 * base, for example showOnboardingScreen true.
 */
data class EPaperSinglePubUIState(
    val paperBoyState: StateFlow<PaperBoyState>,
    val userSelectedDate: Date? = null,
    val ePaperScreenData: EPaperScreenData? = null,
    val ePaperCoverDates: List<Date> = emptyList(),
    val ePaperDownloadedIssuesState: ScreenState = ScreenState.Default,
    override val showCalendar: Boolean = false,
    override val showOnboardingScreen: Boolean = true,
    override val showOnboardingBottomSheet: Boolean = false,
    override val showTileView: Boolean = false,
    override val errorCode: Int? = null,
    override val errorState: String? = null,
    override val showContinueReading: Boolean = false,
    override val showDownloadsScreen: Boolean = false,
    override val showEditIssuesIcon: Boolean = false,
    override val selectAllIssues: Boolean = false,
    override val isRefreshing: Boolean = false,
    override val seenOnboardingItems: List<String> = arrayListOf()
) : EPaperBaseUiState(
    errorCode = errorCode,
    errorState = errorState,
    showCalendar = showCalendar,
    showOnboardingScreen = showOnboardingScreen,
    showOnboardingBottomSheet = showOnboardingBottomSheet,
    showTileView = showTileView,
    showContinueReading = showContinueReading,
    showDownloadsScreen = showDownloadsScreen,
    showEditIssuesIcon = showEditIssuesIcon,
    isRefreshing = isRefreshing,
    selectAllIssues = selectAllIssues,
    seenOnboardingItems = seenOnboardingItems,
)
