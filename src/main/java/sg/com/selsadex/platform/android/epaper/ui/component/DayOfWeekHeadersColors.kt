/*
 * Light and dark color pairs for the day-of-week header row, covering its background and its
 * header text.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

import androidx.compose.ui.graphics.Color
import sg.com.selsadex.platform.android.epaper.ui.theme.EPaperColors

data class EPaperDayOfWeekHeadersColors(
    val dayOfWeekHeaderBackgroundColorLight: Color = Color.White,
    val dayOfWeekHeaderBackgroundColorDark: Color = Color.Black,
    val dayOfWeekHeaderColorLight: Color = EPaperColors.accentColor13,
    val dayOfWeekHeaderColorDark: Color = Color.White
)
