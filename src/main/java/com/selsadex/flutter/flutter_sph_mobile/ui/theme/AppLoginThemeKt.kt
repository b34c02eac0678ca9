/*
 * Picks one of two fixed login palettes by dark mode and exposes it to descendants through
 * LocalCustomColors, then wraps the content in a MaterialTheme that receives only the typography.
 * The palettes are private values, each built once when the file is initialised and read through
 * the public lightThemeColors and darkThemeColors getters. Because no colorScheme is passed,
 * Material components keep whatever color scheme is already in effect, and only code that reads
 * LocalCustomColors sees the login palette.
 */
package com.selsadex.flutter.flutter_sph_mobile.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color

import com.selsadex.flutter.flutter_sph_mobile.ui.theme.color.CustomColor

import unnamed.AppLoginColorScheme
import unnamed.AppLoginThemeColors
import unnamed.ButtonColors
import unnamed.ComponentColors
import unnamed.GradientColors
import unnamed.IconColors
import unnamed.LocalCustomColors
import unnamed.ShadowStyle
import unnamed.TextFieldColors

/**
 * darkTheme is read from the system setting when the caller omits it, and typography falls back to
 * a fresh default Material Typography; for example, darkTheme = true gives a black background with
 * white text and grey100 headers.
 */
@Composable
fun AppLoginTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    typography: Typography = Typography(),
    content: @Composable () -> Unit
) {
    // Both getters return the same prebuilt instance on every read, so recomposing this function
    // never builds a new palette.
    val appLoginThemeColors = if (darkTheme) darkThemeColors else lightThemeColors
    // The palette is provided outside MaterialTheme, so both MaterialTheme and the content lambda
    // see it as LocalCustomColors.current.
    CompositionLocalProvider(LocalCustomColors provides appLoginThemeColors) {
        // Only typography is passed here, so a palette change has no effect on Material component
        // colors; those come from any enclosing theme.
        MaterialTheme(
            typography = typography,
            content = content
        )
    }
}

/**
 * The dark palette mirrors this one field for field: each Color.White becomes Color.Black and the
 * reverse, and grey300 becomes grey100. Add new fields to both palettes in the same way.
 */
private val LightThemeColors = AppLoginThemeColors(
    colorScheme = AppLoginColorScheme(
        background = Color.White,
        header = CustomColor.Grey300,
        textColor = Color.Black,
        button = ButtonColors(
            textColor = Color.Black,
            gradient = GradientColors(
                startColor = Color.White,
                endColor = Color.White
            ),
            borderColor = Color.White,
            disableBackground = CustomColor.Grey300,
            shadow = ShadowStyle(
                leaningShadowColor = Color.Black,
                colorFrom = Color.White,
                colorTo = Color.White
            )
        ),
        iconColorA = IconColors(
            backgroundColor = Color.White,
            backgroundColor2 = Color.White,
            backgroundColor3 = Color.White,
            iconColor = CustomColor.Grey300,
            foregroundColor = Color.Black,
            dotBackgroundColor = Color.LightGray
        ),
        iconColorB = IconColors(
            backgroundColor = Color.White,
            backgroundColor2 = Color.White,
            backgroundColor3 = Color.Black,
            iconColor = CustomColor.Grey300,
            foregroundColor = Color.White,
            dotBackgroundColor = Color.LightGray
        ),
        accentColor = Color.White,
        previousHeader = CustomColor.Grey300
    ),
    componentColors = ComponentColors(
        textFieldStartIcon = Color.Black,
        textFieldEndIcon = Color.White,
        textFieldDivider = CustomColor.Grey300,
        textFieldLabelA = TextFieldColors(
            textColor = Color.White,
            hintTextColor = CustomColor.Grey300
        ),
        textFieldLabelB = TextFieldColors(
            textColor = Color.White,
            hintTextColor = CustomColor.Grey300
        )
    )
)

/**
 * Mirror of LightThemeColors. dotBackgroundColor stays Color.LightGray in both palettes.
 */
private val DarkThemeColors = AppLoginThemeColors(
    colorScheme = AppLoginColorScheme(
        background = Color.Black,
        header = CustomColor.Grey100,
        textColor = Color.White,
        button = ButtonColors(
            textColor = Color.White,
            gradient = GradientColors(
                startColor = Color.Black,
                endColor = Color.Black
            ),
            borderColor = Color.Black,
            disableBackground = CustomColor.Grey100,
            shadow = ShadowStyle(
                leaningShadowColor = Color.White,
                colorFrom = Color.Black,
                colorTo = Color.Black
            )
        ),
        iconColorA = IconColors(
            backgroundColor = Color.Black,
            backgroundColor2 = Color.Black,
            backgroundColor3 = Color.Black,
            iconColor = CustomColor.Grey100,
            foregroundColor = Color.White,
            dotBackgroundColor = Color.LightGray
        ),
        iconColorB = IconColors(
            backgroundColor = Color.Black,
            backgroundColor2 = Color.Black,
            backgroundColor3 = Color.White,
            iconColor = CustomColor.Grey100,
            foregroundColor = Color.Black,
            dotBackgroundColor = Color.LightGray
        ),
        accentColor = Color.Black,
        previousHeader = CustomColor.Grey100
    ),
    componentColors = ComponentColors(
        textFieldStartIcon = Color.White,
        textFieldEndIcon = Color.Black,
        textFieldDivider = CustomColor.Grey100,
        textFieldLabelA = TextFieldColors(
            textColor = Color.Black,
            hintTextColor = CustomColor.Grey100
        ),
        textFieldLabelB = TextFieldColors(
            textColor = Color.Black,
            hintTextColor = CustomColor.Grey100
        )
    )
)

/**
 * Read-only public access to the light palette; every read returns the same instance, which
 * AppLoginTheme selects when darkTheme is false.
 */
val lightThemeColors: AppLoginThemeColors
    get() = LightThemeColors

/**
 * Read-only public access to the dark palette; every read returns the same instance, which
 * AppLoginTheme selects when darkTheme is true.
 */
val darkThemeColors: AppLoginThemeColors
    get() = DarkThemeColors
