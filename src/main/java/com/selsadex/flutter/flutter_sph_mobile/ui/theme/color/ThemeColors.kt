/*
 * Resolves per-theme values lazily: each color call returns a Lazy that yields the dark value only
 * for DARK and the light value for any other type.
 */
package com.selsadex.flutter.flutter_sph_mobile.ui.theme.color

import androidx.compose.ui.graphics.Color

abstract class ThemeColors(private val type: Type) {
    fun color(light: List<Color>, dark: List<Color>) =
        lazy {
            when (type) {
                Type.DARK -> dark
                else -> light
            }
        }

    fun color(light: Color, dark: Color) =
        lazy {
            when (type) {
                Type.DARK -> dark
                else -> light
            }
        }

    enum class Type {
        LIGHT,
        DARK;
    }
}
