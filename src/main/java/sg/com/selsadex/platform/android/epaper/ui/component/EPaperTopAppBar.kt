/*
 * Builds a top app bar whose navigation slot shows one of three back buttons and whose actions
 * slot shows a row of icon buttons, with both chosen from flags on EPaperBaseUiState.
 * EPaperTopAppBar reads EPaperTopAppBarData for the locale, colors, icon size and feature toggles.
 * It wraps both slots in a localized LocalContext and forwards the click callbacks unchanged to
 * LeftAlignedIcon and RightAlignedIcons. Colors come from the EPaperColors extension functions at
 * the end, each of which passes a light and dark pair from EPaperTopAppBarColors to resolve. The
 * bar holds no state of its own, so every visibility decision is recomputed from uiState on each
 * recomposition.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import localization.createLocalizedContext
import sg.com.selsadex.platform.android.epaper.ui.R
import sg.com.selsadex.platform.android.epaper.ui.theme.ColorsProvider
import sg.com.selsadex.platform.android.epaper.ui.theme.EPaperColors
import sg.com.selsadex.platform.android.epaper.ui.theme.EPaperTheme
import sg.com.selsadex.platform.android.epaper.viewmodels.EPaperBaseUiState
import state.EPaperTopAppBarAction
import epaper.ui.state.EPaperTopAppBarData

/**
 * Shows at most one of three back buttons. The visibility conditions split on isShowTileView and
 * isShowDownloadsScreen, so no two can be true at once. Example: tile view on and downloads off
 * shows only the tile view back button. Downloads on with tile view off matches none of the
 * conditions, so the slot stays empty. The modifier goes to each IconButton, not to the Box.
 */
@Composable
fun LeftAlignedIcon(
    uiState: EPaperBaseUiState,
    modifier: Modifier = Modifier,
    colors: EPaperTopAppBarColors = EPaperTopAppBarColors(),
    iconSize: Dp = 24.dp,
    showBackButton: Boolean = false,
    onBackButtonClicked: () -> Unit = {},
    onTileViewBackClicked: () -> Unit = {},
    onDownloadsBackClicked: () -> Unit = {},
) {
    // CenterStart stacks all three AnimatedVisibility children at the same spot, so a state change
    // crossfades one button into the next without shifting the layout.
    Box(
        contentAlignment = Alignment.CenterStart,
    ) {
        // Back button
        AnimatedVisibility(
            visible = !uiState.isShowTileView && !uiState.isShowDownloadsScreen && showBackButton,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // showBackButton gates only this plain back button; the tile view and downloads back
            // buttons ignore it.
            IconButton(
                onClick = onBackButtonClicked,
                modifier = modifier,
            ) {
                BackIconContent(colors = colors, iconSize = iconSize)
            }
        }

        // Tile view back button
        AnimatedVisibility(
            visible = uiState.isShowTileView && !uiState.isShowDownloadsScreen,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            IconButton(
                onClick = onTileViewBackClicked,
                modifier = modifier,
            ) {
                TileViewBackIconContent(colors = colors, iconSize = iconSize)
            }
        }

        // Downloads back button
        AnimatedVisibility(
            visible = uiState.isShowTileView && uiState.isShowDownloadsScreen,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            IconButton(
                onClick = onDownloadsBackClicked,
                modifier = modifier,
            ) {
                DownloadsBackIconContent(colors = colors, iconSize = iconSize)
            }
        }
    }
}

/**
 * Lists every candidate action and shows only those whose isVisible holds, aligned to the end of a
 * Row. additionalButtonIcon has no default, so callers must always supply a drawable, even when
 * isAdditionalButtonEnabled is false.
 */
@Composable
fun RightAlignedIcons(
    uiState: EPaperBaseUiState,
    @DrawableRes additionalButtonIcon: Int,
    modifier: Modifier = Modifier,
    isTileViewEnabled: Boolean = false,
    isCalendarViewEnabled: Boolean = true,
    isAdditionalButtonEnabled: Boolean = false,
    colors: EPaperTopAppBarColors = EPaperTopAppBarColors(),
    iconSize: Dp = 24.dp,
    onCalendarClicked: () -> Unit = {},
    onTileViewClicked: () -> Unit = {},
    onDownloadsClicked: () -> Unit = {},
    onSelectAllClicked: () -> Unit = {},
    onAdditionalButtonClicked: () -> Unit = {},
) {
    // The list is rebuilt whenever uiState, the enabled flags, additionalButtonIcon or any of the
    // click lambdas change.
    val actions = remember(
        uiState, isCalendarViewEnabled, isTileViewEnabled, isAdditionalButtonEnabled, additionalButtonIcon,
        onCalendarClicked, onTileViewClicked, onDownloadsClicked, onSelectAllClicked, onAdditionalButtonClicked,
    ) {
        // The list order is the left-to-right order on screen. The calendar icon and the close
        // icon share onCalendarClicked, and their isShowCalendar conditions are complementary, so
        // one callback serves both icons. Example: with isShowCalendar true, the additional,
        // calendar and tile view icons all drop out and the close icon appears.
        listOf(
            EPaperTopAppBarAction(
                isVisible = isAdditionalButtonEnabled && !uiState.isShowTileView && !uiState.isShowCalendar,
                iconRes = additionalButtonIcon,
                contentDescriptionRes = R.string.epaper_additional_button_content_description,
                onClick = onAdditionalButtonClicked,
            ),
            EPaperTopAppBarAction(
                isVisible = !uiState.isShowCalendar && !uiState.isShowTileView && isCalendarViewEnabled,
                iconRes = R.drawable.ic_epaper_cover_archive,
                contentDescriptionRes = R.string.epaper_calendar_icon_content_description,
                onClick = onCalendarClicked,
            ),
            EPaperTopAppBarAction(
                isVisible = uiState.isShowCalendar,
                iconRes = R.drawable.ic_epaper_top_bar_close,
                contentDescriptionRes = R.string.epaper_top_app_bar_close_content_description,
                onClick = onCalendarClicked,
            ),
            EPaperTopAppBarAction(
                isVisible = !uiState.isShowCalendar && !uiState.isShowTileView && isTileViewEnabled,
                iconRes = R.drawable.ic_epaper_tile_view_icon,
                contentDescriptionRes = R.string.epaper_tile_view_icon_content_description,
                onClick = onTileViewClicked,
            ),
            EPaperTopAppBarAction(
                isVisible = uiState.isShowTileView && !uiState.isShowDownloadsScreen && uiState.isShowEditIssuesIcon,
                iconRes = R.drawable.ic_epaper_delete,
                contentDescriptionRes = R.string.epaper_downloads_screen_delete_cta,
                onClick = onDownloadsClicked,
            ),
            EPaperTopAppBarAction(
                isVisible = uiState.isShowTileView && uiState.isShowDownloadsScreen,
                iconRes = if (uiState.isSelectAllIssues) {
                    // Once isSelectAllIssues is true, the icon swaps to the select-none drawable,
                    // while the click still goes to onSelectAllClicked.
                    R.drawable.ic_epaper_select_none
                } else {
                    R.drawable.ic_epaper_select_all
                },
                contentDescriptionRes = R.string.epaper_delete_button_content_description,
                onClick = onSelectAllClicked,
            ),
        )
    }

    // Arrangement.End keeps the visible icons packed against the trailing edge of the bar.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.End,
    ) {
        // Filtering runs on every composition, so hidden actions leave no gap. Every icon uses
        // iconSize and the tint that resolveTopBarIconColor derives from colors.
        actions.filter { it.isVisible }.forEach { action ->
            IconButton(onClick = action.onClick) {
                Icon(
                    painter = painterResource(action.iconRes),
                    contentDescription = stringResource(action.contentDescriptionRes),
                    modifier = Modifier.size(iconSize),
                    tint = ColorsProvider.colors.resolveTopBarIconColor(colors),
                )
            }
        }
    }
}

/**
 * Custom top app bar composable for EPaper app
 *
 * This top app bar provides a minimal, customizable interface with leading content,
 * title, and trailing icons.
 *
 * @param uiState The base UI state containing common state properties
 * @param modifier Modifier for styling the composable
 * @param data State data container holding all state values
 * @param onCalendarClicked Callback when calendar icon is clicked (default: no-op)
 * @param onTileViewClicked Callback when tile view icon is clicked (default: no-op)
 * @param onTileViewBackClicked Callback when tile view back icon is clicked (default: no-op)
 * @param onDownloadsClicked Callback when downloads icon is clicked (default: no-op)
 * @param onDownloadsBackClicked Callback when downloads back icon is clicked (default: no-op)
 * @param onSelectAllClicked Callback when select all icon is clicked (default: no-op)
 * @param onBackButtonClicked Callback when back button icon is clicked (default: no-op)
 * @param onAdditionalButtonClicked Callback when additional button is clicked (default: no-op)
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EPaperTopAppBar(
    uiState: EPaperBaseUiState,
    modifier: Modifier = Modifier,
    data: EPaperTopAppBarData = EPaperTopAppBarData(),
    onCalendarClicked: () -> Unit = {},
    onTileViewClicked: () -> Unit = {},
    onTileViewBackClicked: () -> Unit = {},
    onDownloadsClicked: () -> Unit = {},
    onDownloadsBackClicked: () -> Unit = {},
    onSelectAllClicked: () -> Unit = {},
    onBackButtonClicked: () -> Unit = {},
    onAdditionalButtonClicked: () -> Unit = {},
) {
    // Built on each recomposition from the current LocalContext and data.locale. Only the
    // navigation and actions slots receive it, so the divider below keeps the outer context.
    val updatedContext = createLocalizedContext(
        LocalContext.current,
        data.locale,
    )

    EPaperTheme {
        Column {
            // Starts from Material's center-aligned defaults and overrides only containerColor, so
            // the other bar colors stay at the library defaults. The action icon tint is set per
            // icon in RightAlignedIcons instead.
            val defaultColors = TopAppBarDefaults.centerAlignedTopAppBarColors()

            val ePaperTopAppBarColors = defaultColors.copy(
                containerColor = ColorsProvider.colors.resolveTopBarBackground(colors = data.colors),
            )

            // The title slot is empty, so only the navigation icon and the actions show.
            CenterAlignedTopAppBar(
                title = {},
                modifier = modifier,
                navigationIcon = {
                    CompositionLocalProvider(LocalContext provides updatedContext) {
                        // showBackButton is fixed to true here, so the plain back button shows
                        // whenever neither tile view nor the downloads screen is active.
                        LeftAlignedIcon(
                            uiState = uiState,
                            showBackButton = true,
                            iconSize = data.iconSize,
                            onBackButtonClicked = onBackButtonClicked,
                            onTileViewBackClicked = onTileViewBackClicked,
                            onDownloadsBackClicked = onDownloadsBackClicked,
                            colors = data.colors,
                        )
                    }
                },
                actions = {
                    // Icons are composed with the localized context so resources follow the data's locale
                    CompositionLocalProvider(LocalContext provides updatedContext) {
                        // isCalendarViewEnabled is not passed, so its default of true applies and
                        // the calendar icon depends only on uiState.
                        RightAlignedIcons(
                            uiState = uiState,
                            iconSize = data.iconSize,
                            colors = data.colors,
                            onCalendarClicked = onCalendarClicked,
                            onTileViewClicked = onTileViewClicked,
                            onDownloadsClicked = onDownloadsClicked,
                            onSelectAllClicked = onSelectAllClicked,
                            onAdditionalButtonClicked = onAdditionalButtonClicked,
                            isTileViewEnabled = data.isTileViewEnabled,
                            isAdditionalButtonEnabled = data.isAdditionalButtonEnabled,
                            additionalButtonIcon = data.additionalButtonIcon,
                        )
                    }
                },
                colors = ePaperTopAppBarColors,
            )

            // A 1 dp line under the bar, colored from the divider light and dark pair through
            // resolveTopBarTitleColor.
            HorizontalDivider(
                thickness = 1.dp,
                color = ColorsProvider.colors.resolveTopBarTitleColor(
                    colors = data.colors,
                ),
            )
        }
    }
}

/**
 * Gets the composable content from LeftAlignedIconContent1 and invokes the returned lambda at
 * once, so the icon is emitted inside the caller's IconButton.
 */
@Composable
internal fun BackIconContent(colors: EPaperTopAppBarColors, iconSize: Dp) =
    LeftAlignedIconContent1(colors, iconSize)()

/**
 * Same pattern as BackIconContent, using LeftAlignedIconContent2 for the tile view back button.
 */
@Composable
internal fun TileViewBackIconContent(colors: EPaperTopAppBarColors, iconSize: Dp) =
    LeftAlignedIconContent2(colors, iconSize)()

/**
 * Same pattern as BackIconContent, using LeftAlignedIconContent3 for the downloads back button.
 */
@Composable
internal fun DownloadsBackIconContent(colors: EPaperTopAppBarColors, iconSize: Dp) =
    LeftAlignedIconContent3(colors, iconSize)()

/**
 * The by delegation means resolve returns a delegate whose getValue supplies the Color, which is
 * read at the return below. Here it gets the background light and dark pair, and EPaperTopAppBar
 * uses the result as the bar's containerColor.
 */
fun EPaperColors.resolveTopBarBackground(
    colors: EPaperTopAppBarColors,
): Color {
    val color by resolve(
        light = colors.backgroundColorLight,
        dark = colors.backgroundColorDark
    )
    return color
}

/**
 * Passes dividerColorLight and dividerColorDark to resolve; EPaperTopAppBar uses the result to
 * color the divider under the bar.
 */
fun EPaperColors.resolveTopBarTitleColor(
    colors: EPaperTopAppBarColors,
): Color {
    val color by resolve(
        light = colors.dividerColorLight,
        dark = colors.dividerColorDark
    )
    return color
}

/**
 * Resolves the icon tint pair; RightAlignedIcons applies the result to every visible action icon.
 */
fun EPaperColors.resolveTopBarIconColor(
    colors: EPaperTopAppBarColors,
): Color {
    val color by resolve(
        light = colors.iconTintColorLight,
        dark = colors.iconTintColorDark
    )
    return color
}


/**
 * Resolves the titleColorLight and titleColorDark pair through the same resolve delegate pattern
 * as the functions above.
 */
fun EPaperColors.resolveTopBarSelectedIconColor(
    colors: EPaperTopAppBarColors,
): Color {
    val color by resolve(
        light = colors.titleColorLight,
        dark = colors.titleColorDark
    )
    return color
}
