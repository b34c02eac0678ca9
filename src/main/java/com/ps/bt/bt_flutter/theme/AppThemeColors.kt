/*
 * Holds one mode's palette: a Material colorScheme chosen from two fixed schemes, plus named app
 * colors, each built by the inherited color delegate from a pair of Color values.
 */
package com.ps.bt.bt_flutter.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color
import sg.com.selsadex.platform.android.theme.ThemeColors

class AppThemeColors(type: ThemeColors.Type) : ThemeColors(type) {
    /**
     * Any type other than LIGHT gets darkColors.
     */
    val material: ColorScheme = if (type == ThemeColors.Type.LIGHT) {
        lightColors
    } else {
        darkColors
    }

    // MARK - color palette
    val strokeThinPrimary by color(Color(0xFFEEEEEE), Color(0xFF323235))
    val basePrimaryElevated by color(Color(0xFFF5F5F5), Color(0xFF1C1C1E))
    val activeElevated by color(Color.Black, Color(0xFFECECEC))
    val inactiveElevated by color(Color(0xFFCCCCCC), Color(0xFF8B8B8B))
    val ctaPrimaryElevated by color(Color.Black, Color(0xFF2C2C2E))
    /**
     * Both arguments are the same Color, so this color stays the same whichever type is used;
     * calendarDateInactive does likewise.
     */
    val ctaPrimaryLabelElevated by color(Color(0xFFF5F5F5), Color(0xFFF5F5F5))
    val calendarDateActive by color(Color(0xFF2B2B2B), Color(0xFFCCCCCC))
    val calendarDateInactive by color(Color(0xFF8B8B8B), Color(0xFF8B8B8B))

    // The scheme's background, and text in the colour read on it.
    val background: Color get() = material.background
    val text = TextColors(primary = material.onBackground)

    class TextColors(val primary: Color)
}

/**
 * Only six roles are set here, and every other role keeps lightColorScheme's defaults.
 */
val lightColors =
    lightColorScheme(
        primary = Color.White,
        onPrimary = Color.Black,
        secondary = Color.Black,
        onSecondary = Color.White,
        background = Color.White,
        onBackground = Color.Black
    )

/**
 * This mirrors lightColors with black and white swapped; unset roles keep darkColorScheme's
 * defaults.
 */
val darkColors =
    darkColorScheme(
        primary = Color.Black,
        onPrimary = Color.White,
        secondary = Color.White,
        onSecondary = Color.Black,
        background = Color.Black,
        onBackground = Color.White
    )
