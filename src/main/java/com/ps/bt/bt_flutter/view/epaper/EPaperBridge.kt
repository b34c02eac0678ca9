package com.ps.bt.bt_flutter.view.epaper

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.datetime.formatDate
import com.ps.bt.bt_flutter.channels.EPaperChannel
import com.ps.bt.bt_flutter.channels.ServiceConfigChannel
import com.ps.bt.bt_flutter.theme.AppTheme
import epaper.ui.state.EPaperEvent
import java.util.TimeZone
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch
import model.EPaperCoverData
import provider.coverButtonData
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern
import sg.com.selsadex.platform.android.epaper.PaperBoyDownloadState
import org.koin.java.KoinJavaComponent.get
import sg.com.selsadex.platform.android.epaper.PaperBoy
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.ui.component.EPaperHomeScreen
import sg.com.selsadex.platform.android.epaper.ui.EPaperPullDownRefreshBox
import sg.com.selsadex.platform.android.epaper.ui.component.EPaperCover
import sg.com.selsadex.platform.android.epaper.ui.data.EPaperTopAppBarActions
import sg.com.selsadex.platform.android.epaper.viewmodels.EPaperSinglePubUIState

/**
 * The e-paper screen the platform view shows: the `BUSINESS_TIMES` e-paper home over
 * [BTEPaperViewModel]. The archive is fetched once Dart has given the service configuration
 * (base URL and API key) on the service config channel; until covers arrive it shows the no
 * internet, error or empty content.
 */
@Composable
fun EPaperBridge() {
    val publication = Publication.BUSINESS_TIMES
    val viewModel = remember { get<BTEPaperViewModel>(BTEPaperViewModel::class.java) }
    val serviceConfig = remember { get<ServiceConfigChannel>(ServiceConfigChannel::class.java) }
    val uiState by viewModel.uiStateReadOnly.collectAsState()
    val paperBoyState by uiState.paperBoyState.collectAsState()
    val isNetworkAvailable by viewModel.getNetworkAvailable().collectAsState()
    val authToken by viewModel.getAuthState().collectAsState()
    val config by serviceConfig.serviceConfigStateFlow.collectAsState()

    LaunchedEffect(config) {
        val current = config ?: return@LaunchedEffect
        if (current.baseUrl.isEmpty()) return@LaunchedEffect
        get<PaperBoy>(PaperBoy::class.java).configure {
            baseUrl = current.baseUrl
            apiKey = current.apiKey
        }
        viewModel.fetchArchives(publication, false)
    }
    // The date chosen in Dart's calendar shows that date's cover.
    LaunchedEffect(Unit) {
        get<EPaperChannel>(EPaperChannel::class.java).selectedDateFlow.collect { viewModel.updateSelectedDate(it, publication) }
    }

    AppTheme {
        PaperBoy(
            authToken = { authToken },
            state = paperBoyState,
            // A reader event keeps the page read (continue reading) and goes to Dart's analytics.
            onPaperBoyEvent = {
                viewModel.savePageData(it)
                viewModel.postEvent(it)
            }
        ) {
            when {
                uiState.ePaperCoverDates.isNotEmpty() -> EPaperHomeScreen(
                    uiState = uiState,
                    publication = publication,
                    data = uiState.ePaperCoverDates.toImmutableList(),
                    actions = EPaperTopAppBarActions(
                        // The calendar is Dart's: the toggle goes to it on the e-paper channel.
                        onCalendarClicked = {
                            viewModel.trackCalendarButtonClick(publication)
                            get<EPaperChannel>(EPaperChannel::class.java).sendCalendarToggleEvent()
                        },
                        onTileViewClicked = { viewModel.trackTileViewButtonClick(publication, true) },
                        onTileViewBackClicked = { viewModel.trackTileViewButtonClick(publication, false) },
                    ),
                    ePaperCoverScreen = { EPaperCoverScreen(viewModel, uiState, publication, isNetworkAvailable) },
                    markOnboardingTutorialSeen = viewModel::markCoverScreenOnboardingItemsAsSeen
                )
                !isNetworkAvailable -> noInternetContent()
                uiState.errorState != null -> Column {
                    errorTitleContent()
                    errorMessageContent()
                }
                else -> emptyDataContent()
            }
        }
    }
}

/**
 * The cover of the selected date: a tap on it or its button resolves the issue's URL, the reader's
 * issue manager downloads it (the button shows the loader meanwhile) and the reader opens at the
 * page last read; offline a downloaded issue opens from the device.
 */
@Composable
private fun EPaperCoverScreen(
    viewModel: BTEPaperViewModel,
    uiState: EPaperSinglePubUIState,
    publication: Publication,
    isNetworkAvailable: Boolean
) {
    val date = uiState.userSelectedDate ?: return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val cover = uiState.ePaperScreenData?.get(date)
    val downloadState = viewModel.resolveIssueNumber(date, publication)
        ?.let { uiState.paperBoyState.value.downloads[it] }
    val isDownloading = downloadState is PaperBoyDownloadState.DownloadRequested ||
        downloadState is PaperBoyDownloadState.Started || downloadState is PaperBoyDownloadState.Downloading
    // The cover offers "Continue reading" when a page of the date it shows was kept.
    LaunchedEffect(date) { viewModel.updateContinueReadingState(date, publication.id) }
    val openIssue = { _: Any, _: String? ->
        viewModel.ePaperCoverClicked(context, date, publication, false, true)
    }
    // Pulling the cover down fetches the archive again.
    EPaperPullDownRefreshBox(
        isRefreshing = uiState.isRefreshing,
        onRefresh = { scope.launch { viewModel.fetchArchives(publication, true) } }
    ) {
        EPaperCover(
            imageUrl = cover?.imageUri.orEmpty(),
            imagePath = cover?.filePath.orEmpty(),
            data = EPaperCoverData(subtitle = date.formatDate(FormatPattern.BhEPaperMainCover, TimeZone.getDefault())),
            isNetworkAvailable = isNetworkAvailable,
            isIssueDownloaded = downloadState is PaperBoyDownloadState.Downloaded,
            ePaperCoverButtonData = coverButtonData(java.util.Locale.ENGLISH)
                .copy(isContinueReadingEnabled = true, isShowContinueReading = uiState.showContinueReading),
            buttonState = if (isDownloading) EPaperEvent.Secondary else EPaperEvent.Primary,
            ePaperButtonClicked = openIssue,
            ePaperClicked = openIssue,
        )
    }
}
