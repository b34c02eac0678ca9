/*
 * Gives PlatformTheme a factory that builds EPaperColors from a theme type, along with the
 * LocalColors key that exposes them to content.
 */
package sg.com.selsadex.platform.android.epaper.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import sg.com.selsadex.platform.android.theme.ThemeColors
import sg.com.selsadex.platform.android.theme.PlatformTheme

/**
 * Read outside any provider, it yields light-type colours rather than failing.
 */
val LocalColors: ProvidableCompositionLocal<EPaperColors> =
    staticCompositionLocalOf<EPaperColors> {
        EPaperColors(
            ThemeColors.Type.LIGHT
        )
    }

@Composable
fun EPaperTheme(content: @Composable () -> Unit) {
    PlatformTheme(
        { type -> EPaperColors(type) },
        LocalColors,
        content = content
    )
}
