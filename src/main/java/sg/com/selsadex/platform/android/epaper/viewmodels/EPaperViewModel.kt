/*
 * Abstract view model that holds the single-publication e-paper screen state and applies archive,
 * issue URL and download results from paperBoy to it. fetchArchives waits for the cover list, then
 * onArchivesFetched fills uiState with cover data and dates, rebuilds dateToIndex and starts a
 * background download-state check. dateToIndex is the shared lookup that cover clicks, issue
 * numbers and download updates all read, so until archives load those calls find nothing and
 * return early. uiState changes only through update with copy, while paperBoyState's fields are
 * written in place on its current value.
 */
package sg.com.selsadex.platform.android.epaper.viewmodels

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.viewModelScope
import app.datetime.parseDate
import app.epaper.CoverImageInfo
import app.epaper.OnboardingStep
import app.epaper.ScreenState
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.log.AppLog
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import sg.com.selsadex.platform.android.epaper.events.PaperBoyEvent
import sg.com.selsadex.platform.android.epaper.coverrepo.ArchivesResult
import sg.com.selsadex.platform.android.epaper.coverrepo.IssueUrlResult
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern
import sg.com.selsadex.platform.android.epaper.PaperBoy
import sg.com.selsadex.platform.android.epaper.PaperBoyDownloadState
import sg.com.selsadex.platform.android.epaper.PaperBoyState
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.repo.NetworkException
import sg.com.selsadex.platform.android.epaper.worker.enqueueDeletion
import java.util.Date

abstract class EPaperViewModel(
    ePaperSharedPreference: EPaperViewModel2,
    isNetworkAvailable: StateFlow<Boolean>,
    callback: ConnectivityManager.NetworkCallback?,
    manager: ConnectivityManager?,
    private val context: Context
) : EPaperBaseViewModel(isNetworkAvailable, ePaperSharedPreference, callback, manager, context),
    EPaperViewModelFactory,
    KoinComponent {

    private val sharedPreferences: EPaperViewModel2 = ePaperSharedPreference

    /**
     * One PaperBoyState instance, also handed to uiState, so the screen and this class share the
     * same object; pageIndex, issueId, title, isLoaded and downloads are assigned on it directly
     * rather than by emitting a new value.
     */
    private val paperBoyState: MutableStateFlow<PaperBoyState> = MutableStateFlow(
        PaperBoyState()
    )

    /**
     * Onboarding visibility and seen items are read once at construction; seenOnboardingItems is
     * refreshed later only by markCoverScreenOnboardingItemsAsSeen.
     */
    private val uiState: MutableStateFlow<EPaperSinglePubUIState> = MutableStateFlow(
        EPaperSinglePubUIState(
            paperBoyState = paperBoyState,
            showOnboardingScreen = ePaperSharedPreference.isLoading(),
            seenOnboardingItems = getOnboardingItems(),
        )
    )
    open val uiStateReadOnly: StateFlow<EPaperSinglePubUIState> = uiState

    /**
     * Archive date to issue version, e.g. entries (d1, 7) and (d2, 6) give {d1=7, d2=6}; replaced
     * on every non-empty archive result and left as is on an empty one.
     */
    private var dateToIndex = mapOf<Date, Int>()

    /**
     * errorCode is replaced only for a NetworkException, otherwise the previous code stays;
     * errorState takes the message, which may be null.
     */
    open fun onFetchError(response: IssueUrlResult.Error) {
        val exception = response.error
        uiState.update {
            it.copy(
                errorCode = if (exception is NetworkException) exception.errorCode else it.errorCode,
                errorState = exception.message
            )
        }
    }

    open fun onArchivesFetched(
        response: ArchivesResult.Success,
        pub: Publication,
        isOnRefresh: Boolean
    ) {
        // An empty archive clears only the date list; cover data, selection and dateToIndex keep
        // their earlier values.
        if (response.data.isNotEmpty()) {
            // Starts a coroutine and returns at once, so download states arrive after this method
            // ends.
            checkAllIssuesDownloadState(
                response.data.map { it.date }, pub
            )
            // Issues and covers of dates no longer in the archive are deleted in the background.
            enqueueDeletion(context, response.data.map { it.date }, pub)

            // When two entries share a date, associate keeps the last one.
            val ePaperScreenData =
                response.data.associate { it.date to CoverImageInfo(it.pdfUrl, it.coverImagePath) }.toImmutableMap()
            // On refresh the newest entry is selected; otherwise the previous selection is kept if
            // it is still in the archive, e.g. selected d3 with new dates [d1, d2] falls back to
            // d1.
            uiState.update {
                it.copy(
                    userSelectedDate =
                        if (isOnRefresh) {
                            response.data.first().date
                        } else {
                            it.userSelectedDate?.takeIf { date ->
                                ePaperScreenData.containsKey(
                                    date
                                )
                            } ?: response.data.first().date
                        },
                    ePaperScreenData = ePaperScreenData
                )
            }
            dateToIndex = response.data.associate { it.date to it.version }.toMap()
            // isRefreshing is turned off only when this fetch was a refresh, so a normal fetch
            // does not end a refresh still shown.
            uiState.update {
                it.copy(
                    ePaperCoverDates = response.data.map { coverFlowIssueUrl ->
                        coverFlowIssueUrl.date
                    },
                    isRefreshing = if (isOnRefresh) false else it.isRefreshing
                )
            }
            // Points the shared reader state at the version of the first archive entry.
            paperBoyState.value.pageIndex = response.data.first().version
        } else {
            uiState.update {
                it.copy(
                    ePaperCoverDates = emptyList(),
                    isRefreshing = if (isOnRefresh) false else it.isRefreshing
                )
            }
        }
    }

    /**
     * Only Failed states set an error; any other state leaves uiState unchanged.
     */
    open fun onDownloadFailed(state: PaperBoyDownloadState) {
        if (state is PaperBoyDownloadState.Failed) {
            uiState.update {
                it.copy(
                    errorCode = state.getPaperBoyError().errorCode,
                    errorState = state.getPaperBoyError().toString()
                )
            }
        }
    }

    open fun updateSelectedDate(date: Date, pub: Publication) {
        uiState.update { it.copy(userSelectedDate = date) }
    }

    open fun setRefreshing(value: Boolean) {
        uiState.update { it.copy(isRefreshing = value) }
    }

    open fun setLoadingIndicator(value: Boolean) {
        uiState.update { it.copy(showDownloadsScreen = value) }
    }

    open fun updateIssueDownloadState(date: Date, newDownloadState: PaperBoyDownloadState) {
        // Downloads are keyed by issue version, not by date; a date not in the current archive is
        // dropped.
        val index = dateToIndex[date] ?: return
        paperBoyState.value.downloads[index] = newDownloadState
    }

    override suspend fun fetchArchives(publication: Publication, isOnRefresh: Boolean) {
        try {
            // A non-refresh call never clears a refresh already in progress.
            uiState.update { it.copy(isRefreshing = isOnRefresh || it.isRefreshing) }
            // async plus await suspends the caller until the response has been applied, while the
            // work itself runs in viewModelScope.
            viewModelScope.async {
                when (val response = paperBoy.fetchCover(publication.id)) {
                    is ArchivesResult.Error -> onArchiveError(response, isOnRefresh)
                    is ArchivesResult.Success -> onArchivesFetched(response, publication, isOnRefresh)
                }
            }.await()
        } catch (e: IllegalArgumentException) {
            // Only IllegalArgumentException is logged here, and it is rethrown; other exceptions
            // pass up without a log.
            AppLog.error("Error fetching archives: ${e.message}")
            throw e
        }
    }

    override fun onArchiveError(response: ArchivesResult.Error, isOnRefresh: Boolean) {
        uiState.update {
            it.copy(
                errorState = response.error.message,
                isRefreshing = if (isOnRefresh) false else it.isRefreshing
            )
        }
    }

    override fun resolveIssueNumber(date: Date, pub: Publication): Int? {
        // Null until an archive containing this date has been fetched.
        return dateToIndex[date]
    }

    override fun markCoverScreenOnboardingItemsAsSeen(onboardingItems: List<OnboardingStep>) {
        // The base call must run first so getOnboardingItems returns the newly seen steps.
        super.markCoverScreenOnboardingItemsAsSeen(onboardingItems)
        uiState.update { it.copy(seenOnboardingItems = getOnboardingItems()) }
    }

    override fun savePageData(paperBoyEvent: PaperBoyEvent) {
        super.savePageData(paperBoyEvent)
        // A missing or unparsable issue date skips the continue-reading update; a missing
        // publication name becomes an empty string.
        paperBoyEvent.payload.issueDate?.parseDate(FormatPattern.YearMonthDay)?.let { date ->
            updateContinueReadingState(
                date,
                paperBoyEvent.payload.publicationName ?: ""
            )
        }
    }

    override fun trackTileViewButtonClick(pub: Publication, newShowTileView: Boolean) {
        super.trackTileViewButtonClick(pub, newShowTileView)
        uiState.update { it.copy(showTileView = newShowTileView) }
    }

    override fun trackCalendarButtonClick(pub: Publication) {
        super.trackCalendarButtonClick(pub)
        // Toggles against the current state, so two clicks restore the calendar's visibility.
        uiState.update { it.copy(showCalendar = !it.showCalendar) }
    }

    internal open fun checkAllIssuesDownloadState(dates: List<Date>, pub: Publication) {
        // Each date's state is passed through updateIssueDownloadState, so only dates present in
        // dateToIndex at that moment are stored.
        viewModelScope.launch {
            paperBoy.downloadPages(dates, pub).forEach { (date, state) ->
                updateIssueDownloadState(date, state)
            }
        }
    }

    open fun updateContinueReadingState(publishedDate: Date, publicationName: String) {
        uiState.update {
            it.copy(
                showContinueReading = !isPageMarked(
                    publishedDate,
                    publicationName
                )
            )
        }
    }

    // Clears the current error message
    open fun resetState() {
        uiState.update { it.copy(errorState = null) }
    }

    //Opens the issue for the ePaper cover that was clicked
    open fun ePaperCoverClicked(
        context: Context,
        date: Date,
        publication: Publication,
        trackPage: Boolean,
        isContinueReadingEnabled: Boolean
    ) {
        // Set before the fetch, so it applies even when the lookup below ends early.
        paperBoyState.value.isLoaded = trackPage
        viewModelScope.launch {
            // An unknown date ends the coroutine silently, with no error shown.
            val number =
                dateToIndex[date] ?: return@launch
            when (val response =
                paperBoy.fetchIssueUrl(publication.id, number, date)
            ) {
                is IssueUrlResult.Page -> {
                    // A Page result stays in the app: it only moves the shared reader state to the
                    // returned page and issue.
                    paperBoyState.value.pageIndex = response.pageIndex
                    paperBoyState.value.issueId = response.issueId

                    if (isContinueReadingEnabled) {
                        paperBoyState.value.title = getPageId(date, publication)
                    }
                }

                is IssueUrlResult.Url -> {
                    // A Url result is opened directly; the page id is sent only with continue
                    // reading enabled, otherwise an empty string.
                    paperBoy.openPage(
                        context,
                        response.url,
                        if (isContinueReadingEnabled) getPageId(date, publication) else ""
                    )
                }

                is IssueUrlResult.Error -> onFetchError(response)
            }
        }
    }

    open fun getDownloadedIssues(publication: Publication) {
        // Shows Loading first; the coroutine below replaces it with Loaded once download states
        // are known.
        uiState.update {
            it.copy(
                ePaperDownloadedIssuesState = ScreenState.Loading
            )
        }

        viewModelScope.launch {
            // Issue dates that are missing or not in year-month-day form are dropped.
            val fetchedDates = paperBoy.fetchIssueDetails(listOf(publication)).mapNotNull { issue ->
                issue.date?.parseDate(FormatPattern.YearMonthDay)
            }
            val downloadedIssueDates = paperBoy.downloadPages(fetchedDates, publication)
                .filter { it.value is PaperBoyDownloadState.Downloaded }.keys.toList()

            uiState.update {
                // Keeps the cover data of downloaded dates only, e.g. covers {d1, d2, d3} with
                // only d2 downloaded give {d2}; with no cover data yet the result is empty.
                val ePaperScreenData = it.ePaperScreenData?.filter { coverData ->
                    downloadedIssueDates.contains(coverData.key)
                } ?: emptyMap()
                // The loaded map holds just this publication, replacing any earlier entry for
                // another publication.
                it.copy(
                    ePaperDownloadedIssuesState = ScreenState.Loaded(
                        persistentMapOf(publication to ePaperScreenData.toImmutableMap())
                    )
                )
            }
        }
    }
}
