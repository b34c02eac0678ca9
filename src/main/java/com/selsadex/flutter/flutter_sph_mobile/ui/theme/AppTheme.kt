/*
 * Gives composables the short path AppTheme.colors to the AppThemeColors currently provided
 * through LocalColors, which falls back to the light palette outside any provider.
 */
package com.selsadex.flutter.flutter_sph_mobile.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

import com.selsadex.flutter.flutter_sph_mobile.ui.theme.color.AppThemeColors

object AppTheme {

    val colors: AppThemeColors
        @Composable
        @ReadOnlyComposable
        get() = LocalColors.current
}
