/*
 * Holds light and dark variants of the cover screen's divider and background colors, with the
 * dividers defaulting to the theme palette. The background function hands both background variants
 * to the theme's lazyColor and returns its value.
 */
package sg.com.selsadex.platform.android.epaper.ui

import androidx.compose.ui.graphics.Color
import sg.com.selsadex.platform.android.epaper.ui.theme.EPaperColors

data class EPaperCoverScreenColors(
    val dividerColorLight: Color = EPaperColors.accentColor2,
    val dividerColorDark: Color = EPaperColors.accentColor12,
    val ePaperCoverScreenBackgroundColorLight: Color = Color.White,
    val ePaperCoverScreenBackgroundColorDark: Color = Color.Black
)

/** The cover screen's background of the theme's mode. */
fun resolveBackgroundColor(colors: EPaperColors, screenColors: EPaperCoverScreenColors): Color =
    colors.lazyColor(
        screenColors.ePaperCoverScreenBackgroundColorLight,
        screenColors.ePaperCoverScreenBackgroundColorDark
    ).value
