/*
 * Wraps composable content in a theme. A light or dark AppColors is picked, by default from the
 * system dark-mode setting, and exposed through LocalAppColors. Its ColorScheme and a Typography
 * go to MaterialTheme, so custom and Material colors come from the same choice.
 */
package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import com.ps.bt.bt_flutter.theme.Typography
import sg.com.selsadex.platform.android.theme.ThemeColors

/**
 * Reads outside any AppTheme fall back to a new light palette built by defaultAppColors.
 */
val LocalAppColors: ProvidableCompositionLocal<AppColors> = staticCompositionLocalOf { defaultAppColors() }

fun defaultAppColors(): AppColors {
    return AppColors(ThemeColors.Type.LIGHT)
}

@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val appColors = if (darkTheme) {
        AppColors(ThemeColors.Type.DARK)
    } else {
        AppColors(ThemeColors.Type.LIGHT)
    }
    CompositionLocalProvider(
        LocalAppColors provides appColors,
    ) {
        MaterialTheme(
            colorScheme = appColors.colorScheme,
            typography = Typography(),
            content = content
        )
    }
}
