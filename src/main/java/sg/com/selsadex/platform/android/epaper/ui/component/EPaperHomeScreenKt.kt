/*
 * Builds the e-paper home screen: a top app bar over one content pane (cover, downloads or tile
 * view) picked from the UI state, with an optional dimmed onboarding overlay on top.
 * EPaperHomeScreen maps uiState to a ContentTab through toHomeContentState and hands it to
 * EPaperHomeContent, which draws the matching caller-supplied slot. It also packs its flags into
 * an EPaperTutorialState, and shouldShowOnboardingTutorial decides from that whether
 * EPaperOnboardingTutorialScreen is drawn. Dismissing the overlay hides it locally and reports the
 * steps through markOnboardingTutorialSeen.
 */
@file:JvmName("EPaperHomeScreenKt")

package sg.com.selsadex.platform.android.epaper.ui.component

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContentPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import java.util.Locale
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import sg.com.selsadex.platform.android.epaper.R
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.data.common.Orientation
import sg.com.selsadex.platform.android.epaper.ui.R as UiR
import sg.com.selsadex.platform.android.epaper.ui.data.EPaperTopAppBarActions
import sg.com.selsadex.platform.android.epaper.ui.theme.buttonLabelFontFamily
import sg.com.selsadex.platform.android.epaper.ui.theme.curatorHeadSemiBold
import sg.com.selsadex.platform.android.epaper.ui.theme.montserratRegular
import sg.com.selsadex.platform.android.epaper.utils.getLocaleFor
import sg.com.selsadex.platform.android.epaper.utils.getOrientation
import sg.com.selsadex.platform.android.epaper.viewmodels.EPaperBaseUiState
import epaper.ui.state.EPaperTopAppBarData
import epaper.ui.state.EPaperTutorialState
import app.epaper.OnboardingStep
import locale.getLocalizedString
import locale.localizedContext
import display.shouldAlignToEnd

/**
 * The caller supplies the three panes and the bar as composable slots. The default topAppBar
 * passes each callback from actions to EPaperTopAppBar by position, so the order here must match
 * that function's parameter order.
 */
@Composable
fun EPaperHomeScreen(
    uiState: EPaperBaseUiState,
    publication: Publication,
    modifier: Modifier = Modifier,
    ePaperTopAppBarModifier: Modifier = Modifier,
    data: ImmutableList<*> = persistentListOf<Any>(),
    ePaperCoverScreen: @Composable () -> Unit = {},
    ePaperDownloadsScreen: @Composable () -> Unit = {},
    ePaperTileViewScreen: @Composable (ImmutableList<*>) -> Unit = {},
    ePaperTopAppBarData: EPaperTopAppBarData = EPaperTopAppBarData(),
    actions: EPaperTopAppBarActions = EPaperTopAppBarActions(),
    markOnboardingTutorialSeen: (List<OnboardingStep>) -> Unit = {},
    topAppBar: @Composable () -> Unit = {
        EPaperTopAppBar(
            uiState,
            ePaperTopAppBarModifier,
            ePaperTopAppBarData,
            actions.onCalendarClicked,
            actions.onTileViewClicked,
            actions.onTileViewBackClicked,
            actions.onDownloadsClicked,
            actions.onDownloadsBackClicked,
            actions.onSelectAllClicked,
            actions.onAppBarBackButtonClicked,
            actions.onAdditionalButtonClicked
        )
    }
) {
    // Recomputed on every recomposition, so the shown pane follows uiState directly.
    val content = uiState.toHomeContentState()
    // Set to false on dismiss so the overlay disappears at once, without waiting for
    // uiState.seenOnboardingTutorials to change. It is remembered, so it survives recomposition
    // but starts as true again if this screen leaves composition.
    var showTutorialScreen by remember { mutableStateOf(true) }

    // Each publication can switch the onboarding tutorial on or off through its own resource flag
    val isOnboardingTutorialEnabled = when (publication) {
        // A publication not listed here reaches the else branch and always has the tutorial
        // enabled.
        Publication.STRAITS_TIMES -> booleanResource(R.bool.epaper_onboarding_tutorial_enabled_st)
        Publication.ZAO_BAO -> booleanResource(R.bool.epaper_onboarding_tutorial_enabled_zb)
        Publication.TAMIL_MURASU -> booleanResource(R.bool.epaper_onboarding_tutorial_enabled_tm)
        Publication.BUSINESS_TIMES -> booleanResource(R.bool.epaper_onboarding_tutorial_enabled_bt)
        Publication.SHIN_MING -> booleanResource(R.bool.epaper_onboarding_tutorial_enabled_sm)
        Publication.BERITA_HARIAN -> booleanResource(R.bool.epaper_onboarding_tutorial_enabled_bh)
        else -> true
    }
    // This single flag decides whether the archive hint is drawn, whether the ViewArchives step is
    // checked, and which steps are reported on dismiss.
    val showViewArchivesTutorial =
        booleanResource(R.bool.epaper_onboarding_tutorial_show_view_archive)

    // An empty data list gives hasData = false, so the overlay never appears over an empty home.
    // The current context is passed only so orientation can be read.
    val shouldShowTutorial = shouldShowOnboardingTutorial(
        LocalContext.current,
        EPaperTutorialState(
            hasData = !data.isEmpty(),
            isCoverVisible = content is ContentTab.CoverTab,
            isEnabled = isOnboardingTutorialEnabled,
            showTutorialScreen = showTutorialScreen,
            showViewArchivesTutorial = showViewArchivesTutorial,
            seenItems = uiState.seenOnboardingTutorials
        )
    )

    // The overlay is placed after the column in this Box, so it is stacked above the bar and the
    // content.
    Box(modifier = modifier.fillMaxSize()) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            topAppBar()
            Box {
                EPaperHomeContent(
                    content = content,
                    data = data,
                    downloads = ePaperDownloadsScreen,
                    tileView = ePaperTileViewScreen,
                    cover = ePaperCoverScreen
                )
            }
        }
        // The same onDismiss runs for a tap on the backdrop and for a tap on the Start Reading
        // content or button.
        if (shouldShowTutorial) {
            EPaperOnboardingTutorialScreen(
                publication = publication,
                showViewArchivesTutorial = showViewArchivesTutorial,
                onDismiss = {
                    showTutorialScreen = false
                    markOnboardingTutorialSeen(
                        if (showViewArchivesTutorial) {
                            listOf(OnboardingStep.StartReading)
                        } else {
                            listOf(OnboardingStep.ViewArchives, OnboardingStep.StartReading)
                        }
                    )
                }
            )
        }
    }
}

// The tutorial is only shown over the cover in portrait mode, and only while its steps are unseen
internal fun shouldShowOnboardingTutorial(
    context: Context,
    state: EPaperTutorialState
): Boolean {
    // Every condition must hold. Example: all flags true, portrait, showViewArchivesTutorial true
    // and seenItems holding only the ViewArchives key; the last clause is false, so nothing shows.
    // If showViewArchivesTutorial is false, that key is ignored and the overlay shows. In
    // landscape the result is always false.
    return state.hasData && state.isCoverVisible && state.isEnabled &&
            (context.getOrientation() == Orientation.PORTRAIT) && state.showTutorialScreen &&
            !state.seenItems.contains(OnboardingStep.StartReading.key) &&
            (!state.showViewArchivesTutorial || !state.seenItems.contains(OnboardingStep.ViewArchives.key))
}

/**
 * Draws an 80% black scrim that fills the screen. A tap anywhere on it calls onDismiss.
 */
@Composable
private fun EPaperOnboardingTutorialScreen(
    publication: Publication,
    modifier: Modifier = Modifier,
    showViewArchivesTutorial: Boolean = true,
    onDismiss: () -> Unit = {}
) {
    // The four strings are fetched through a context built for the publication's locale instead of
    // the device's current context.
    val publicationLocale = publication.getLocaleFor()
    val localCtx = LocalContext.current.localizedContext(publicationLocale)

    val viewArchivesTitleText =
        LocalContext.current.getLocalizedString(localCtx, R.string.epaper_onboarding_view_archives_title)
    val viewArchivesDescriptionText =
        LocalContext.current.getLocalizedString(localCtx, R.string.epaper_onboarding_view_archives_description)
    val startReadingTitleText =
        LocalContext.current.getLocalizedString(localCtx, R.string.epaper_onboarding_start_reading_title)
    val startReadingDescriptionText =
        LocalContext.current.getLocalizedString(localCtx, R.string.epaper_onboarding_start_reading_description)

    // Paired with indication = null below, so a tap on the backdrop gives no ripple or other
    // visual feedback.
    val interactionSource = remember { MutableInteractionSource() }
    // safeContentPadding comes before background, so the scrim is drawn only inside the padded
    // area and the inset edges are not dimmed.
    Box(
        modifier = modifier
            .fillMaxSize()
            .safeContentPadding()
            .background(Color.Black.copy(alpha = 0.8f))
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                onDismiss.invoke()
            }
            .zIndex(1f)
    ) {
        // The archive hint depends on the flag. The Start Reading block is always drawn, centred
        // in the overlay.
        if (showViewArchivesTutorial) {
            ViewArchiveComposable(
                viewArchivesTitle = viewArchivesTitleText,
                viewArchivesDescription = viewArchivesDescriptionText
            )
        }
        // Passing onDismiss as onClick means the column and its button dismiss the overlay the
        // same way the backdrop does.
        StartReadingComposable(
            modifier = Modifier.align(Alignment.Center),
            startReadingTitle = startReadingTitleText,
            startReadingDescription = startReadingDescriptionText,
            onClick = onDismiss
        )

    }
}

/**
 * The title is used twice, as the heading and as the button label. The whole column is clickable,
 * and the button has its own handler, so a tap on either calls onClick.
 */
@Composable
fun StartReadingComposable(
    modifier: Modifier = Modifier,
    startReadingTitle: String = "",
    startReadingDescription: String = "",
    onClick: () -> Unit = {}
) {
    Column(
        modifier = modifier.clickable {
            onClick.invoke()
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Uppercasing with Locale.ROOT keeps the casing the same whatever the device locale is.
        // For example, Turkish rules would otherwise change how "i" is uppercased.
        Text(
            modifier = Modifier
                .padding(start = 24.dp, end = 24.dp),
            text = startReadingTitle.uppercase(Locale.ROOT),
            fontSize = 24.sp,
            color = Color.White,
            fontFamily = curatorHeadSemiBold,
            textAlign = TextAlign.Center
        )
        Text(
            modifier = Modifier
                .padding(start = 24.dp, end = 24.dp, top = 12.dp),
            text = startReadingDescription,
            fontSize = 16.sp,
            color = Color.White,
            fontFamily = montserratRegular,
            textAlign = TextAlign.Center
        )
        // The image is decorative, so contentDescription is null and screen readers skip it.
        Image(
            modifier = Modifier
                .padding(top = 16.dp)
                .size(80.dp),
            painter = painterResource(id = UiR.drawable.onboarding_start_reading),
            contentDescription = null
        )
        // widthIn caps the button at 300dp on wide screens. The container colour is overridden to
        // white to contrast with the dark scrim, and the label is black.
        Button(
            modifier = Modifier
                .padding(top = 16.dp, bottom = 40.dp)
                .widthIn(max = 300.dp),
            onClick = onClick,
            colors = ButtonDefaults.buttonColors()
                .copy(containerColor = Color.White),
            shape = RoundedCornerShape(40.dp)
        ) {
            Text(
                modifier = Modifier.padding(horizontal = 28.dp, vertical = 16.dp),
                text = startReadingTitle.uppercase(Locale.ROOT),
                fontSize = 16.sp,
                color = Color.Black,
                fontFamily = buttonLabelFontFamily
            )
        }
    }
}

/**
 * The column's children line up at the end edge when shouldAlignToEnd() is true, and are centred
 * otherwise.
 */
@Composable
fun ViewArchiveComposable(
    modifier: Modifier = Modifier,
    viewArchivesTitle: String = "",
    viewArchivesDescription: String = ""
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(10.dp),
        horizontalAlignment = if (shouldAlignToEnd()) Alignment.End else Alignment.CenterHorizontally
    ) {
        // align(Alignment.End) overrides the column's alignment, so this image sits at the end
        // edge in both cases.
        Image(
            painter = painterResource(id = UiR.drawable.onboarding_view_archive),
            contentDescription = null,
            modifier = Modifier.align(Alignment.End)
        )
        // The inner column keeps the title and description centred even when the outer column
        // aligns its children to the end.
        Column(
            modifier = Modifier
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                modifier = Modifier
                    .padding(top = 16.dp),
                text = viewArchivesTitle.uppercase(Locale.ROOT),
                fontSize = 24.sp,
                color = Color.White,
                textAlign = TextAlign.Center,
                fontFamily = curatorHeadSemiBold
            )

            Text(
                modifier = Modifier
                    .padding(top = 12.dp),
                text = viewArchivesDescription,
                fontSize = 16.sp,
                color = Color.White,
                textAlign = TextAlign.Center,
                fontFamily = montserratRegular
            )
        }
    }
}

/**
 * Draws exactly one slot. Only the tile view receives data.
 */
@Composable
private fun EPaperHomeContent(
    content: ContentTab,
    data: ImmutableList<*>,
    downloads: @Composable () -> Unit,
    tileView: @Composable (ImmutableList<*>) -> Unit,
    cover: @Composable () -> Unit
) {
    when (content) {
        // The match is on the INSTANCE objects. Any other ContentTab value reaches else and draws
        // nothing.
        ContentTab.DownloadsTab.INSTANCE -> downloads()
        ContentTab.TileViewTab.INSTANCE -> tileView(data)
        ContentTab.CoverTab.INSTANCE -> cover()
        else -> Unit
    }
}

/**
 * Order gives priority. If both isShowDownloadsScreen and isShowTileView are true, the result is
 * DownloadsTab. If neither is true, the result is CoverTab.
 */
private fun EPaperBaseUiState.toHomeContentState() = when {
    isShowDownloadsScreen -> ContentTab.DownloadsTab.INSTANCE
    isShowTileView -> ContentTab.TileViewTab.INSTANCE
    else -> ContentTab.CoverTab.INSTANCE
}
