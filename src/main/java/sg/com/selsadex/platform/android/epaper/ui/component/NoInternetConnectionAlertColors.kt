/*
 * Holds the light and dark background colours for the no-internet alert.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

import androidx.compose.ui.graphics.Color
import sg.com.selsadex.platform.android.epaper.ui.theme.EPaperColors

/**
 * Both defaults use the same palette colour, so light and dark look alike unless a caller
 * overrides one.
 */
data class NoInternetConnectionAlertColors(
    val backgroundColorLight: Color = EPaperColors.accentColor23,
    val backgroundColorDark: Color = EPaperColors.accentColor23
)
