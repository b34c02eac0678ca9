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
 * Applies the login palette through LocalCustomColors. No colorScheme is passed, so Material
 * components keep the colors of any enclosing MaterialTheme, or the Material defaults if there is
 * none.
 */
@Composable
fun AppLoginTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    typography: Typography = Typography(),
    content: @Composable () -> Unit
) {
    // Only these two palettes exist. Flipping darkTheme swaps the whole set at once.
    val appLoginThemeColors = if (darkTheme) darkThemeColors else lightThemeColors
    // The provider wraps MaterialTheme so that content can read both the custom login colors and
    // the Material values.
    CompositionLocalProvider(LocalCustomColors provides appLoginThemeColors) {
        MaterialTheme(
            typography = typography,
            content = content
        )
    }
}

/**
 * The dark palette mirrors this one field for field: each Color.b.a() becomes Color.b.i() and the
 * reverse, and grey300 becomes grey100. Add new fields to both palettes in the same way.
 */
private val LightThemeColors = AppLoginThemeColors(
    colorScheme = AppLoginColorScheme(
        background = Color.b.a(),
        header = CustomColor.grey300,
        textColor = Color.b.i(),
        button = ButtonColors(
            textColor = Color.b.i(),
            gradient = GradientColors(
                startColor = Color.b.a(),
                endColor = Color.b.a()
            ),
            borderColor = Color.b.a(),
            disableBackground = CustomColor.grey300,
            shadow = ShadowStyle(
                leaningShadowColor = Color.b.i(),
                colorFrom = Color.b.a(),
                colorTo = Color.b.a()
            )
        ),
        iconColorA = IconColors(
            backgroundColor = Color.b.a(),
            backgroundColor2 = Color.b.a(),
            backgroundColor3 = Color.b.a(),
            iconColor = CustomColor.grey300,
            foregroundColor = Color.b.i(),
            dotBackgroundColor = Color.b.g()
        ),
        iconColorB = IconColors(
            backgroundColor = Color.b.a(),
            backgroundColor2 = Color.b.a(),
            backgroundColor3 = Color.b.i(),
            iconColor = CustomColor.grey300,
            foregroundColor = Color.b.a(),
            dotBackgroundColor = Color.b.g()
        ),
        accentColor = Color.b.a(),
        previousHeader = CustomColor.grey300
    ),
    componentColors = ComponentColors(
        textFieldStartIcon = Color.b.i(),
        textFieldEndIcon = Color.b.a(),
        textFieldDivider = CustomColor.grey300,
        textFieldLabelA = TextFieldColors(
            textColor = Color.b.a(),
            hintTextColor = CustomColor.grey300
        ),
        textFieldLabelB = TextFieldColors(
            textColor = Color.b.a(),
            hintTextColor = CustomColor.grey300
        )
    )
)

/**
 * Mirror of LightThemeColors. dotBackgroundColor stays Color.b.g() in both palettes.
 */
private val DarkThemeColors = AppLoginThemeColors(
    colorScheme = AppLoginColorScheme(
        background = Color.b.i(),
        header = CustomColor.grey100,
        textColor = Color.b.a(),
        button = ButtonColors(
            textColor = Color.b.a(),
            gradient = GradientColors(
                startColor = Color.b.i(),
                endColor = Color.b.i()
            ),
            borderColor = Color.b.i(),
            disableBackground = CustomColor.grey100,
            shadow = ShadowStyle(
                leaningShadowColor = Color.b.a(),
                colorFrom = Color.b.i(),
                colorTo = Color.b.i()
            )
        ),
        iconColorA = IconColors(
            backgroundColor = Color.b.i(),
            backgroundColor2 = Color.b.i(),
            backgroundColor3 = Color.b.i(),
            iconColor = CustomColor.grey100,
            foregroundColor = Color.b.a(),
            dotBackgroundColor = Color.b.g()
        ),
        iconColorB = IconColors(
            backgroundColor = Color.b.i(),
            backgroundColor2 = Color.b.i(),
            backgroundColor3 = Color.b.a(),
            iconColor = CustomColor.grey100,
            foregroundColor = Color.b.i(),
            dotBackgroundColor = Color.b.g()
        ),
        accentColor = Color.b.i(),
        previousHeader = CustomColor.grey100
    ),
    componentColors = ComponentColors(
        textFieldStartIcon = Color.b.a(),
        textFieldEndIcon = Color.b.i(),
        textFieldDivider = CustomColor.grey100,
        textFieldLabelA = TextFieldColors(
            textColor = Color.b.i(),
            hintTextColor = CustomColor.grey100
        ),
        textFieldLabelB = TextFieldColors(
            textColor = Color.b.i(),
            hintTextColor = CustomColor.grey100
        )
    )
)

/**
 * Public read-only access to the private palette. Every read returns the same instance.
 */
val lightThemeColors: AppLoginThemeColors
    get() = LightThemeColors

val darkThemeColors: AppLoginThemeColors
    get() = DarkThemeColors
