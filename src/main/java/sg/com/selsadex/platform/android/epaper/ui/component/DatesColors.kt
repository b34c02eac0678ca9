/*
 * Holds light and dark color pairs for a dates view: the background, the selected date's text and
 * highlight, and separate text colors for dates that have data and dates that do not.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

import androidx.compose.ui.graphics.Color
import sg.com.selsadex.platform.android.epaper.ui.theme.EPaperColors

/**
 * Every field has a default, so callers construct it with no arguments or override single colors
 * by name.
 */
data class EPaperDatesColors(
    val backgroundLight: Color = Color.White,
    val backgroundDark: Color = Color.Black,
    val selectedDateTextLight: Color = Color.White,
    val selectedDateTextDark: Color = Color.White,
    val selectedDateBackgroundColorLight: Color = EPaperColors.accentColor19,
    val selectedDateBackgroundColorDark: Color = EPaperColors.accentColor20,
    val datesWithoutDataColorLight: Color = EPaperColors.accentColor2,
    val datesWithoutDataColorDark: Color = EPaperColors.accentColor12,
    val datesWithDataColorLight: Color = EPaperColors.accentColor13,
    val datesWithDataColorDark: Color = Color.White
)
