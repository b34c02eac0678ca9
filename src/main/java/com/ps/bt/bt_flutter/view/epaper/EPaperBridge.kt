package com.ps.bt.bt_flutter.view.epaper

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.ps.bt.bt_flutter.channels.EPaperChannel
import com.ps.bt.bt_flutter.channels.ServiceConfigChannel
import com.ps.bt.bt_flutter.theme.AppTheme
import kotlinx.collections.immutable.toImmutableList
import org.koin.java.KoinJavaComponent.get
import sg.com.selsadex.platform.android.epaper.PaperBoy
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.ui.component.EPaperHomeScreen
import sg.com.selsadex.platform.android.epaper.ui.data.EPaperTopAppBarActions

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
