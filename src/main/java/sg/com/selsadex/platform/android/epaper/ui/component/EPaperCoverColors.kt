/*
 * Holds the cover's button colour set plus light and dark colours for three title texts: weekday,
 * date and custom.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

import androidx.compose.ui.graphics.Color

/**
 * Each light title colour defaults to Color.Transparent and each dark one to Color.Unspecified;
 * the button set defaults to EPaperCoverButtonColors().
 */
data class EPaperCoverColors(
    val ePaperCoverButtonColor: EPaperCoverButtonColors = EPaperCoverButtonColors(),
    val ePaperTitleDayOfWeekTextColorLight: Color = Color.Transparent,
    val ePaperTitleDayOfWeekTextColorDark: Color = Color.Unspecified,
    val ePaperTitleDateTextColorLight: Color = Color.Transparent,
    val ePaperTitleDateTextColorDark: Color = Color.Unspecified,
    val ePaperTitleCustomTextColorLight: Color = Color.Transparent,
    val ePaperTitleCustomTextColorDark: Color = Color.Unspecified,
)
