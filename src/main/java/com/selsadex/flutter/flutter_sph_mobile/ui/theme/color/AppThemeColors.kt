/*
 * Exposes the Material color scheme for a theme type: LIGHT gets LightColorScheme, and DARK gets
 * DarkColorScheme.
 */
package com.selsadex.flutter.flutter_sph_mobile.ui.theme.color

import androidx.compose.material3.ColorScheme

class AppThemeColors(type: ThemeColors.Type) : ThemeColors(type) {
    val material: ColorScheme = if (type == ThemeColors.Type.LIGHT) LightColorScheme else DarkColorScheme
}
