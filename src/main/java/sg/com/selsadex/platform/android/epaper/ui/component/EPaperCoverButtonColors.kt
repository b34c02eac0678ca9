/*
 * Holds light and dark colour pairs for a cover button, its text, its icon and a continue-reading
 * variant, as an immutable value with defaults.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

import androidx.compose.ui.graphics.Color
import sg.com.selsadex.platform.android.epaper.ui.theme.EPaperColors

/**
 * Only the two button fills and the two continue-reading fills default to palette colours; the
 * text and icon colours default to the Color.Unspecified sentinel unless a caller passes a value.
 */
data class EPaperCoverButtonColors(
    val coverButtonLight: Color = EPaperColors.accentColor19,
    val coverButtonDark: Color = EPaperColors.accentColor20,
    val coverButtonTextLight: Color = Color.Unspecified,
    val coverButtonTextDark: Color = Color.Unspecified,
    val coverButtonIconLight: Color = Color.Unspecified,
    val coverButtonIconDark: Color = Color.Unspecified,
    val continueReadingCoverButtonLight: Color = EPaperColors.accentColor31,
    val continueReadingCoverButtonDark: Color = EPaperColors.accentColor32
)
