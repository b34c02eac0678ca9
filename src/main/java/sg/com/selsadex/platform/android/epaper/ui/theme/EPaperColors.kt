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
    override val colorScheme: ColorScheme =
        if (type == ThemeColors.Type.LIGHT) lightColorScheme()
        else darkColorScheme()

    override fun materialColorScheme(): ColorScheme = colorScheme

    /** The light or the dark one of a pair, by this set's mode. */
    fun resolve(light: Color, dark: Color): Lazy<Color> = lazyColor(light, dark)

    val primaryColor = lazyColor(
        lightColor = Color.White,
        darkColor = Color.Black
    )

    val secondaryColor = lazyColor(
        lightColor = Color.Black,
        darkColor = Color.White
    )

    /**
     * Both modes use the same color, so this does not change with the theme.
     */
    val tertiaryColor = lazyColor(
        lightColor = Color.White,
        darkColor = Color.White
    )

    val accentColor = lazyColor(
        lightColor = accentColor13,
        darkColor = Color.White
    )

    val dividerColor = lazyColor(
        lightColor = accentColor13,
        darkColor = Color.White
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

    companion object {
        val accentColor1 = Color(0xFFFCFCFF)
        val accentColor2 = Color(0xFFCCCCCC)
        val accentColor3 = Color(0xFFC5C5C7)
        val accentColor4 = Color(0xFFECECEC)
        val accentColor5 = Color(0xFFEDECEE)
        val accentColor6 = Color(0xFFE0E0E0)
        val accentColor7 = Color(0xFFF4F5F7)
        val accentColor8 = Color(0xFFF5F6F6)
        val accentColor9 = Color(0xFFEDEFEF)
        val accentColor10 = Color(0xFFEFF3F4)
        val accentColor11 = Color(0xFFEAEAEA)
        val accentColor12 = Color(0xFF6C6C6C)
        val accentColor13 = Color(0xFF2B2B2B)
        val accentColor14 = Color(0xFF59585D)
        val accentColor15 = Color(0xFF313438)
        val accentColor16 = Color(0xFF8B8B8B)
        val accentColor17 = Color(0xFF464646)
        val accentColor18 = Color(0xFF4E4E4E)
        val accentColor19 = Color(0xFF0C2B57)
        val accentColor20 = Color(0xFF2B568F)
        val accentColor21 = Color(0xFF6991C6)
        val accentColor22 = Color(0xFF0C274F)
        val accentColor23 = Color(0xFFFCF7F7)
        val accentColor24 = Color(0xFFE90044)
        val accentColor25 = Color(0xFFC83C39)
        val accentColor26 = Color(0xFFA80034)
        val accentColor27 = Color(0xFF1E1E1E)
        val accentColor28 = Color(0xFF323232)
        val accentColor29 = Color(0xFF121212)
        val accentColor30 = Color(0xFF4A90E2)
        val accentColor31 = Color(0xFF039F9E)
        val accentColor32 = Color(0xFF005954)
    }
}

/** Background of the share pop-up's share and download buttons (the accent DialogScreen gives them). */
val ShareButtonBackground: Color = EPaperColors.accentColor21
