/*
 * Implements LoginThemeProvider by wrapping content in AppLoginTheme with its defaults: system
 * dark mode and default Material typography.
 */
package com.selsadex.flutter.flutter_sph_mobile.ui.theme

import androidx.compose.runtime.Composable

class DefaultLoginThemeProvider : LoginThemeProvider {
    @Composable
    override fun ProvideTheme(content: @Composable () -> Unit) {
        AppLoginTheme {
            content()
        }
    }
}
