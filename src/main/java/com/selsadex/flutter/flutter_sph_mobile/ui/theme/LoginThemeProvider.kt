/*
 * Abstraction for the theme placed around login content; DefaultLoginThemeProvider supplies
 * AppLoginTheme.
 */
package com.selsadex.flutter.flutter_sph_mobile.ui.theme

import androidx.compose.runtime.Composable

interface LoginThemeProvider {
    @Composable
    fun ProvideTheme(content: @Composable () -> Unit)
}
