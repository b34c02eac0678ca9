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
 * Slots not named here keep the lightColorScheme defaults.
 */
private val lightColors = lightColorScheme(
    primary = CustomColor.black200,
    primaryContainer = CustomColor.white200,
    onPrimaryContainer = CustomColor.primary,
    secondary = CustomColor.darkGrey500,
    secondaryContainer = CustomColor.lightGrey100,
    onSecondaryContainer = CustomColor.white200,
    tertiary = CustomColor.orange500,
    tertiaryContainer = CustomColor.orange500,
    onTertiaryContainer = Color.White,
    background = Color.White,
    onBackground = Color.Black,
    surface = Color.White,
    onSurface = Color.Black,
    error = CustomColor.primary,
    errorContainer = CustomColor.primary,
    onErrorContainer = CustomColor.primary,
    outline = CustomColor.darkGrey250,
    outlineVariant = CustomColor.black200
)

/**
 * Slots not named here keep the darkColorScheme defaults.
 */
private val darkColors = darkColorScheme(
    primary = CustomColor.white200,
    primaryContainer = CustomColor.white200,
    onPrimaryContainer = CustomColor.primary,
    secondary = CustomColor.lightGrey500,
    secondaryContainer = CustomColor.lightGrey100,
    onSecondaryContainer = CustomColor.white200,
    tertiary = CustomColor.orange500,
    tertiaryContainer = CustomColor.orange500,
    onTertiaryContainer = CustomColor.black400,
    background = CustomColor.black400,
    onBackground = Color.White,
    surface = CustomColor.black400,
    onSurface = Color.White,
    error = CustomColor.white200,
    errorContainer = CustomColor.white200,
    onErrorContainer = CustomColor.primary,
    outline = CustomColor.darkGrey550,
    outlineVariant = CustomColor.white200
)

/**
 * Provides no LocalCustomColors, so reads of it inside get the light palette even when darkTheme
 * is true.
 */
@Composable
fun SdkTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Typography is always the default; this theme takes none from callers.
    MaterialTheme(
        colorScheme = if (darkTheme) darkColors else lightColors,
        typography = Typography(),
        content = content
    )
}
