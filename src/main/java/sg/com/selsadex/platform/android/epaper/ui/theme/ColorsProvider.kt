package sg.com.selsadex.platform.android.epaper.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * Helper to get colors from ePaperTheme
 * inside a composable.
 */
object ColorsProvider {

    val colors: EPaperColors
        @Composable
        @ReadOnlyComposable
        get() = LocalColors.current
}
