/*
 * Supplies two fixed color bundles, one light and one dark, plus a composable wrapper that picks
 * one by a dark-mode flag. The chosen bundle is published through a static composition local, so
 * code inside DefaultTheme reads it from LocalCustomColors.current. The wrapper then nests
 * MaterialTheme for typography only. No colorScheme is passed, so Material components keep
 * whatever scheme is already in effect, and the bundle colors reach only code that reads the
 * local.
 */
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
val LocalCustomColors: ProvidableCompositionLocal<AppLoginThemeColors> = staticCompositionLocalOf { lightThemeColors }

/**
 * Every nested constructor takes positional arguments, so each color lands by its place in the
 * parameter list; keep this and darkThemeColors in the same order. The two IconColors here differ
 * only in their third and fifth arguments.
 */
val lightThemeColors = AppLoginThemeColors(
    AppLoginColorScheme(
        CustomColor.Black200,
        CustomColor.DarkGrey500,
        CustomColor.White200,
        ButtonColors(
            CustomColor.White200,
            GradientColors(CustomColor.LightGrey500, CustomColor.Black400),
            CustomColor.Black200,
            CustomColor.DarkGrey500,
            ShadowStyle(CustomColor.Primary, CustomColor.Black400, CustomColor.White200)
        ),
        IconColors(
            CustomColor.Primary,
            CustomColor.LightGrey100,
            CustomColor.Black200,
            CustomColor.LightGrey500,
            CustomColor.LightGrey100,
            CustomColor.LightGrey100
        ),
        IconColors(
            CustomColor.Primary,
            CustomColor.LightGrey100,
            CustomColor.White200,
            CustomColor.LightGrey500,
            CustomColor.Primary,
            CustomColor.LightGrey100
        ),
        CustomColor.Primary,
        CustomColor.DarkGrey500
    ),
    ComponentColors(
        CustomColor.White200,
        CustomColor.Black200,
        CustomColor.DarkGrey500,
        TextFieldColors(CustomColor.Primary, CustomColor.LightGrey500),
        TextFieldColors(CustomColor.DarkGrey250, CustomColor.LightGrey500)
    )
)

/**
 * Mirrors lightThemeColors slot for slot; its two IconColors differ only in the fifth argument,
 * Black200 versus Primary.
 */
val darkThemeColors = AppLoginThemeColors(
    AppLoginColorScheme(
        CustomColor.White200,
        CustomColor.LightGrey500,
        CustomColor.Black400,
        ButtonColors(
            CustomColor.Black400,
            GradientColors(CustomColor.LightGrey500, CustomColor.White200),
            CustomColor.White200,
            CustomColor.LightGrey500,
            ShadowStyle(CustomColor.Primary, CustomColor.White200, CustomColor.White200)
        ),
        IconColors(
            CustomColor.Primary,
            CustomColor.DarkGrey250,
            CustomColor.White200,
            CustomColor.DarkGrey550,
            CustomColor.Black200,
            CustomColor.DarkGrey250
        ),
        IconColors(
            CustomColor.Primary,
            CustomColor.DarkGrey250,
            CustomColor.White200,
            CustomColor.DarkGrey550,
            CustomColor.Primary,
            CustomColor.DarkGrey250
        ),
        CustomColor.Primary,
        CustomColor.LightGrey500
    ),
    ComponentColors(
        CustomColor.Black400,
        CustomColor.White200,
        CustomColor.LightGrey500,
        TextFieldColors(CustomColor.Primary, CustomColor.DarkGrey550),
        TextFieldColors(CustomColor.DarkGrey500, CustomColor.DarkGrey550)
    )
)

@Composable
fun DefaultTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    typography: Typography = Typography(),
    content: @Composable () -> Unit
) {
    // darkTheme defaults to the system setting read during composition, so an explicit argument
    // overrides the device mode; true selects darkThemeColors.
    val colors = if (darkTheme) darkThemeColors else lightThemeColors
    // Because the local is static, switching bundles recomposes the whole content rather than only
    // its readers; the provider wraps MaterialTheme so content sees both.
    CompositionLocalProvider(LocalCustomColors provides colors) {
        MaterialTheme(typography = typography, content = content)
    }
}
