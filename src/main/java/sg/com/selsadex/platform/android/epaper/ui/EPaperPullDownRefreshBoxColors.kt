/*
 * Holds the pull-down refresh indicator's colors, with content defaulting to the inverse of the
 * background in each mode.
 */
package sg.com.selsadex.platform.android.epaper.ui

import androidx.compose.ui.graphics.Color

data class EPaperPullDownRefreshBoxColors(
    val indicatorBackgroundColorLight: Color = Color.White,
    val indicatorBackgroundColorDark: Color = Color.Black,
    val contentColorLight: Color = Color.Black,
    val contentColorDark: Color = Color.White
)
