/*
 * Defines the light and dark Material 3 color schemes that AppThemeColors chooses between. Each
 * scheme sets only the roles listed here; every other role keeps the default from darkColorScheme
 * or lightColorScheme.
 */
package com.selsadex.flutter.flutter_sph_mobile.ui.theme.color

import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

internal val DarkColorScheme = darkColorScheme(
    primary = Color.White,
    onPrimary = Color.Black,
    secondary = CustomColor.Grey100,
    background = Color.Black,
    onBackground = Color.White,
    surface = Color.Black,
    onSurface = Color.White,
    onSurfaceVariant = CustomColor.Grey200,
    surfaceContainerLow = CustomColor.Grey900,
)
internal val LightColorScheme = lightColorScheme(
    primary = CustomColor.Grey800,
    onPrimary = Color.White,
    secondary = CustomColor.Grey300,
    background = Color.White,
    onBackground = CustomColor.Grey800,
    surface = Color.White,
    onSurface = CustomColor.Grey800,
    onSurfaceVariant = CustomColor.Grey200,
    surfaceContainerLow = Color.White,
)
