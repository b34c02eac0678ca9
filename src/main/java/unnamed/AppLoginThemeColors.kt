/*
 * Plain data classes that nest into one palette value. AppLoginThemeColors holds a colour scheme
 * and component colours, which in turn hold button, gradient, shadow, icon and text-field colour
 * groups. A theme can build one value and vary it with copy().
 */
package unnamed

import androidx.compose.ui.graphics.Color

// The login palette the login screens read through LocalCustomColors (DefaultTheme.kt); AppLoginTheme
// and DefaultTheme provide it.

data class AppLoginThemeColors(
    val colorScheme: AppLoginColorScheme,
    val componentColors: ComponentColors,
)

data class AppLoginColorScheme(
    val background: Color,
    val header: Color,
    val textColor: Color,
    val button: ButtonColors,
    val iconColorA: IconColors,
    val iconColorB: IconColors,
    val accentColor: Color,
    val previousHeader: Color,
)

data class ButtonColors(
    val textColor: Color,
    val gradient: GradientColors,
    val borderColor: Color,
    val disableBackground: Color,
    val shadow: ShadowStyle,
)

data class GradientColors(val startColor: Color, val endColor: Color)

data class ShadowStyle(val leaningShadowColor: Color, val colorFrom: Color, val colorTo: Color)

data class IconColors(
    val backgroundColor: Color,
    val backgroundColor2: Color,
    val backgroundColor3: Color,
    val iconColor: Color,
    val foregroundColor: Color,
    val dotBackgroundColor: Color,
)

/**
 * textContact has a default, so a theme that leaves it out still gets a fixed colour; every other
 * colour in these classes must be given.
 */
data class ComponentColors(
    val textFieldStartIcon: Color,
    val textFieldEndIcon: Color,
    val textFieldDivider: Color,
    val textFieldLabelA: TextFieldColors,
    val textFieldLabelB: TextFieldColors,
    // The quota-exceeded screen's contact link.
    val textContact: Color = Color(0xFF4A90E2),
)

data class TextFieldColors(val textColor: Color, val hintTextColor: Color)
