/*
 * Holds light and dark colours for a top app bar's background, icon tint, divider and title.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

import androidx.compose.ui.graphics.Color
import sg.com.selsadex.platform.android.epaper.ui.theme.EPaperColors

/**
 * Only the divider pair defaults to palette colours; the other pairs default to Color.Transparent
 * and Color.Unspecified, with the background Unspecified in light mode but Transparent in dark.
 */
data class EPaperTopAppBarColors(
    val backgroundColorLight: Color = Color.Unspecified,
    val backgroundColorDark: Color = Color.Transparent,
    val iconTintColorLight: Color = Color.Transparent,
    val iconTintColorDark: Color = Color.Unspecified,
    val dividerColorLight: Color = EPaperColors.accentColor11,
    val dividerColorDark: Color = EPaperColors.accentColor28,
    val titleColorLight: Color = Color.Transparent,
    val titleColorDark: Color = Color.Unspecified
)
