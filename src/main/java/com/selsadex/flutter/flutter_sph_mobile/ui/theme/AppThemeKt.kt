/*
 * Builds a light or dark AppThemeColors, provides it through LocalColors and passes its material
 * scheme and the project Typography to MaterialTheme. As a result, Material components and readers
 * of AppTheme.colors see the same colors.
 */
package com.selsadex.flutter.flutter_sph_mobile.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

import com.selsadex.flutter.flutter_sph_mobile.ui.theme.color.AppThemeColors
import com.selsadex.flutter.flutter_sph_mobile.ui.theme.color.ThemeColors
import com.selsadex.flutter.flutter_sph_mobile.ui.theme.typography.Typography

/**
 * Because this is a static local, providing a new value recomposes the whole subtree below the
 * provider. Readers with no AppTheme above them get the light palette.
 */
val LocalColors = staticCompositionLocalOf { AppThemeColors(ThemeColors.Type.LIGHT) }

@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val appThemeColors = if (darkTheme) {
        AppThemeColors(ThemeColors.Type.DARK)
    } else {
        AppThemeColors(ThemeColors.Type.LIGHT)
    }

    // The same appThemeColors instance feeds both LocalColors and the Material colorScheme, so the
    // two color sources cannot drift apart.
    CompositionLocalProvider(LocalColors provides appThemeColors) {
        MaterialTheme(
            colorScheme = appThemeColors.material,
            typography = Typography(),
            content = content
        )
    }
}
