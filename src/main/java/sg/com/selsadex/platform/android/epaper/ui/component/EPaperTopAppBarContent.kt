/*
 * Draws the contents of a top app bar as a full-size box that layers a centred title over a row of
 * icons. In the row, a left icon group sits at the start, and a right icon group is pushed to the
 * end by a weighted spacer. The constructor holds the UI state, a context, the bar data and nine
 * click callbacks. invoke passes these unchanged to LeftAlignedIcon and RightAlignedIcons, so this
 * class only lays out and routes and handles no clicks itself.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import epaper.ui.state.EPaperTopAppBarData
import resources.TitleResolver
import sg.com.selsadex.platform.android.epaper.ui.DrawableIds
import sg.com.selsadex.platform.android.epaper.ui.StringResIds
import sg.com.selsadex.platform.android.epaper.ui.theme.ColorsProvider
import sg.com.selsadex.platform.android.epaper.viewmodels.EPaperBaseUiState

internal class EPaperTopAppBarContent(
    private val uiState: EPaperBaseUiState,
    private val updatedContext: Context,
    private val data: EPaperTopAppBarData,
    private val onBackButtonClicked: () -> Unit,
    private val onTileViewBackClicked: () -> Unit,
    private val onDownloadsBackClicked: () -> Unit,
    private val onCalendarClicked: () -> Unit,
    private val onTileViewClicked: () -> Unit,
    private val onDownloadsClicked: () -> Unit,
    private val onSelectAllClicked: () -> Unit,
    private val onAdditionalButtonClicked: () -> Unit
) {
    /**
     * Must run inside composition, because it reads LocalContext and string resources when it
     * picks the title.
     */
    @Composable
    operator fun invoke(
        topAppBarScope: RowScope
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            val topAppBarData = data
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Left icon
                LeftAlignedIcon(
                    uiState = uiState,
                    colors = topAppBarData.colors,
                    iconSize = topAppBarData.iconSize,
                    showBackButton = topAppBarData.isShowBackButton,
                    onBackButtonClicked = onBackButtonClicked,
                    onTileViewBackClicked = onTileViewBackClicked,
                    onDownloadsBackClicked = onDownloadsBackClicked
                )
                // Spacer to push right icons to the end
                Spacer(modifier = Modifier.weight(1f))
                // When the bar data gives no additional-button icon (null), the settings drawable
                // is used instead, so RightAlignedIcons always receives a drawable id.
                RightAlignedIcons(
                    uiState = uiState,
                    colors = topAppBarData.colors,
                    iconSize = topAppBarData.iconSize,
                    additionalButtonIcon = topAppBarData.additionalButtonIcon
                        ?: DrawableIds.ic_epaper_settings,
                    isTileViewEnabled = topAppBarData.isTileViewEnabled,
                    isCalendarViewEnabled = topAppBarData.isCalendarViewEnabled,
                    isAdditionalButtonEnabled = topAppBarData.isAdditionalButtonEnabled,
                    onCalendarClicked = onCalendarClicked,
                    onTileViewClicked = onTileViewClicked,
                    onDownloadsClicked = onDownloadsClicked,
                    onSelectAllClicked = onSelectAllClicked,
                    onAdditionalButtonClicked = onAdditionalButtonClicked
                )
            }
            // Title
            val title = when {
                // On the downloads screen, data.title is ignored. The title comes from the
                // downloads string id, resolved through TitleResolver with both the composition's
                // current context and the context held by this class.
                uiState.isShowDownloadsScreen -> TitleResolver.resolve(
                    LocalContext.current,
                    updatedContext,
                    StringResIds.epaper_screen_toolbar_downloads_text
                )
                else -> {
                    val data = topAppBarData
                    // A null or empty data title falls back to the default toolbar string. For
                    // example, a null title shows the default text, while "Today" is shown as
                    // given.
                    data.title?.takeIf { it.isNotEmpty() } ?: stringResource(
                            id = StringResIds.epaper_screen_toolbar_text
                        )
                }
            }
            // The title is tinted with the selected-icon colour rather than the plain icon colour
            // the left icons use. Because it is the Box's last child with centre alignment, it is
            // centred across the whole bar and drawn on top of the row.
            Text(
                text = title,
                color = ColorsProvider.colors.resolveTopBarSelectedIconColor(
                    data
                        .colors
                ),
                style = topAppBarData.textStyle
            )
        }
    }
}
