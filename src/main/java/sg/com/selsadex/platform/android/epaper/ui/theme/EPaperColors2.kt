package sg.com.selsadex.platform.android.epaper.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import sg.com.selsadex.platform.android.theme.BaseThemeColors
import sg.com.selsadex.platform.android.theme.ThemeColors

class EPaperColors(type: ThemeColors.Type) : BaseThemeColors(type) {

    /**
     * Chosen once, when the object is built. Every type other than LIGHT gets the dark scheme.
     */
    private val colorScheme: ColorScheme =
        if (type == ThemeColors.Type.LIGHT) lightColorScheme()
        else darkColorScheme()

    override fun materialColorScheme(): ColorScheme = colorScheme

    val primaryColor = lazyColor(
        lightColor = Color.i(),
        darkColor = Color.a()
    )

    val secondaryColor = lazyColor(
        lightColor = Color.a(),
        darkColor = Color.i()
    )

    /**
     * Both modes use the same color, so this does not change with the theme.
     */
    val tertiaryColor = lazyColor(
        lightColor = Color.i(),
        darkColor = Color.i()
    )

    val accentColor = lazyColor(
        lightColor = accentColor13,
        darkColor = Color.i()
    )

    val dividerColor = lazyColor(
        lightColor = accentColor13,
        darkColor = Color.i()
    )

    val shadowColor = lazyColor(
        lightColor = accentColor3,
        darkColor = accentColor14
    )

    /**
     * Each of these getters reads the current value on every access. primaryColor and shadowColor
     * have no such getter and are read through .value.
     */
    val dividerColorValue: Color
        get() = dividerColor.value

    val accentColorValue: Color
        get() = accentColor.value

    val secondaryColorValue: Color
        get() = secondaryColor.value

    val tertiaryColorValue: Color
        get() = tertiaryColor.value
}
