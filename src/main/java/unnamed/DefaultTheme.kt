package unnamed

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import sg.com.selsadex.platform.android.mysph.login.ui.theme.CustomColor

// Falls back to the light palette when no provider is present.
val LocalCustomColors: ProvidableCompositionLocal<CustomColors> = staticCompositionLocalOf { lightThemeColors }

/**
 * All arguments are positional and many share a type, so reordering a constructor parameter
 * silently swaps colors. This is also the fallback of LocalCustomColors outside DefaultTheme.
 */
val lightThemeColors = CustomColors(
    ContentColors(
        CustomColor.black200,
        CustomColor.darkGrey500,
        CustomColor.white200,
        InputColors(
            CustomColor.white200,
            BorderColors(CustomColor.lightGrey500, CustomColor.black400),
            CustomColor.black200,
            CustomColor.darkGrey500,
            AccentColors(CustomColor.primary, CustomColor.black400, CustomColor.white200)
        ),
        ActionColors(
            CustomColor.primary,
            CustomColor.lightGrey100,
            CustomColor.black200,
            CustomColor.lightGrey500,
            CustomColor.lightGrey100,
            CustomColor.lightGrey100
        ),
        ActionColors(
            CustomColor.primary,
            CustomColor.lightGrey100,
            CustomColor.white200,
            CustomColor.lightGrey500,
            CustomColor.primary,
            CustomColor.lightGrey100
        ),
        CustomColor.primary,
        CustomColor.darkGrey500
    ),
    SurfaceColors(
        CustomColor.white200,
        CustomColor.black200,
        CustomColor.darkGrey500,
        ToggleColors(CustomColor.primary, CustomColor.lightGrey500),
        ToggleColors(CustomColor.darkGrey250, CustomColor.lightGrey500)
    )
)

/**
 * Must keep the same positional layout as lightThemeColors, slot for slot.
 */
val darkThemeColors = CustomColors(
    ContentColors(
        CustomColor.white200,
        CustomColor.lightGrey500,
        CustomColor.black400,
        InputColors(
            CustomColor.black400,
            BorderColors(CustomColor.lightGrey500, CustomColor.white200),
            CustomColor.white200,
            CustomColor.lightGrey500,
            AccentColors(CustomColor.primary, CustomColor.white200, CustomColor.white200)
        ),
        ActionColors(
            CustomColor.primary,
            CustomColor.darkGrey250,
            CustomColor.white200,
            CustomColor.darkGrey550,
            CustomColor.black200,
            CustomColor.darkGrey250
        ),
        ActionColors(
            CustomColor.primary,
            CustomColor.darkGrey250,
            CustomColor.white200,
            CustomColor.darkGrey550,
            CustomColor.primary,
            CustomColor.darkGrey250
        ),
        CustomColor.primary,
        CustomColor.lightGrey500
    ),
    SurfaceColors(
        CustomColor.black400,
        CustomColor.white200,
        CustomColor.lightGrey500,
        ToggleColors(CustomColor.primary, CustomColor.darkGrey550),
        ToggleColors(CustomColor.darkGrey500, CustomColor.darkGrey550)
    )
)

/**
 * Callers read custom colors from LocalCustomColors and Material colors from MaterialTheme.
 */
@Composable
fun DefaultTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    typography: Typography = Typography(),
    content: @Composable () -> Unit
) {
    // darkTheme follows the system setting unless passed in. A static local recomposes all of
    // content when the palette switches, not only its readers.
    val colors = if (darkTheme) darkThemeColors else lightThemeColors
    // Only the custom palette is provided here. MaterialTheme gets no colorScheme, so Material
    // components keep an enclosing theme's scheme or the Material default, whatever darkTheme is.
    CompositionLocalProvider(LocalCustomColors provides colors) {
        MaterialTheme(typography = typography, content = content)
    }
}
