/*
 * Supplies colors and the Material theme to composables. AppTheme picks dark or light colors and
 * publishes them through LocalColors and MaterialTheme, and AppTheme.colors reads them back.
 */
package com.ps.bt.bt_flutter.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import sg.com.selsadex.platform.android.theme.ThemeColors

object AppTheme {
    val colors: AppThemeColors
        @Composable
        @ReadOnlyComposable
        get() = LocalColors.current
}

/**
 * Composables read outside AppTheme get light colors. Because this local is static, providing a
 * new value recomposes the whole provided subtree.
 */
val LocalColors = staticCompositionLocalOf { AppThemeColors(ThemeColors.Type.LIGHT) }

@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable() () -> Unit
) {
    val appThemeColors =
        when (darkTheme) {
            true -> AppThemeColors(ThemeColors.Type.DARK)
            false -> AppThemeColors(ThemeColors.Type.LIGHT)
        }

    CompositionLocalProvider(
        LocalColors provides appThemeColors,
    ) {
        // colorScheme comes from the same object given to LocalColors, so Material components and
        // app colors always share one mode.
        MaterialTheme(
            colorScheme = appThemeColors.material,
            typography = Typography(),
            content = content
        )
    }
}
