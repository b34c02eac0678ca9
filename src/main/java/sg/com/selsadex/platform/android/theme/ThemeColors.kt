package sg.com.selsadex.platform.android.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

/**
 * A colour set for one mode ([type]): each colour is given for light and dark, and the one of this
 * mode is taken when it is first read (`val x by color(light, dark)` or `lazyColor(..).value`).
 */
abstract class ThemeColors(val type: Type) {
    enum class Type { LIGHT, DARK }

    fun lazyColor(lightColor: Color, darkColor: Color): Lazy<Color> =
        lazy { if (type == Type.LIGHT) lightColor else darkColor }

    fun color(lightColor: Color, darkColor: Color): Lazy<Color> = lazyColor(lightColor, darkColor)
}

/** A colour set that also gives the Material colour scheme of its mode. */
abstract class PropertiesThemeColors(type: Type) : ThemeColors(type) {
    abstract val colorScheme: ColorScheme
}

/** A colour set that also answers its Material scheme through [materialColorScheme]. */
abstract class BaseThemeColors(type: Type) : PropertiesThemeColors(type) {
    abstract fun materialColorScheme(): ColorScheme
}
