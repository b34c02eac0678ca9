/*
 * Picks a light or dark color set from the caller's factory and exposes it through the given
 * composition local and as the Material color scheme.
 */
package sg.com.selsadex.platform.android.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal

@Composable
fun <T : PropertiesThemeColors> PlatformTheme(
    themeColors: (ThemeColors.Type) -> T,
    localColors: ProvidableCompositionLocal<T>,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colors = when {
        darkTheme -> themeColors(ThemeColors.Type.DARK)
        else -> themeColors(ThemeColors.Type.LIGHT)
    }

    // Giving both the same object keeps readers of localColors and of MaterialTheme.colorScheme in
    // step.
    CompositionLocalProvider(localColors provides colors) {
        MaterialTheme(colorScheme = colors.colorScheme, content = content)
    }
}
