/*
 * Holds text, border and gradient background colors for one button state.
 */
package sg.com.selsadex.platform.android.mysph.login.ui

import androidx.compose.ui.graphics.Color

data class ButtonColors(
    val textColor: Color,
    val borderColor: Color,
    val backgroundColor: List<Color>,
)
