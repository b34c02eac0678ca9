/*
 * Maps CustomColor values onto Material 3 light and dark color schemes and applies one of them
 * through SdkTheme. Unlike DefaultTheme, it sets MaterialTheme's colorScheme directly and provides
 * no custom composition local, so Material components themselves pick up these colors. Typography
 * is always the Material default and cannot be passed in.
 */
package unnamed

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import sg.com.selsadex.platform.android.mysph.login.ui.theme.CustomColor

/**
 * Roles not named here keep the Material 3 baseline light values that lightColorScheme supplies as
 * defaults.
 */
private val lightColors = lightColorScheme(
    primary = CustomColor.Black200,
    primaryContainer = CustomColor.White200,
    onPrimaryContainer = CustomColor.Primary,
    secondary = CustomColor.DarkGrey500,
    secondaryContainer = CustomColor.LightGrey100,
    onSecondaryContainer = CustomColor.White200,
    tertiary = CustomColor.Orange500,
    tertiaryContainer = CustomColor.Orange500,
    onTertiaryContainer = Color.White,
    background = Color.White,
    onBackground = Color.Black,
    surface = Color.White,
    onSurface = Color.Black,
    error = CustomColor.Primary,
    errorContainer = CustomColor.Primary,
    onErrorContainer = CustomColor.Primary,
    outline = CustomColor.DarkGrey250,
    outlineVariant = CustomColor.Black200
)

/**
 * Sets the same roles as lightColors; unnamed roles fall back to darkColorScheme's baseline dark
 * values.
 */
private val darkColors = darkColorScheme(
    primary = CustomColor.White200,
    primaryContainer = CustomColor.White200,
    onPrimaryContainer = CustomColor.Primary,
    secondary = CustomColor.LightGrey500,
    secondaryContainer = CustomColor.LightGrey100,
    onSecondaryContainer = CustomColor.White200,
    tertiary = CustomColor.Orange500,
    tertiaryContainer = CustomColor.Orange500,
    onTertiaryContainer = CustomColor.Black400,
    background = CustomColor.Black400,
    onBackground = Color.White,
    surface = CustomColor.Black400,
    onSurface = Color.White,
    error = CustomColor.White200,
    errorContainer = CustomColor.White200,
    onErrorContainer = CustomColor.Primary,
    outline = CustomColor.DarkGrey550,
    outlineVariant = CustomColor.White200
)

@Composable
fun SdkTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // darkTheme defaults to isSystemInDarkTheme() at composition time; passing true or false pins
    // the scheme regardless of the device setting.
    MaterialTheme(
        colorScheme = if (darkTheme) darkColors else lightColors,
        typography = Typography(),
        content = content
    )
}
