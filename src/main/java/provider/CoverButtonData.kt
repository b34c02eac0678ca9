/*
 * Builds the cover button's two default labels in a chosen language. It derives a context whose
 * configuration uses the given locale and resolves both strings through it, leaving the system
 * locale untouched.
 */
package provider

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import epaper.ui.state.EPaperCoverButtonData
import java.util.Locale
import locale.getLocalizedString
import locale.localizedContext
import sg.com.selsadex.platform.android.epaper.R

/** The cover button's default labels in the language of [locale]. */
@Composable
fun coverButtonData(locale: Locale): EPaperCoverButtonData {
    val context = LocalContext.current
    // Built on every recomposition without being remembered. Each call makes a new configuration
    // context.
    val localCtx = context.localizedContext(locale)
    // Both strings resolve in localCtx. The receiver context only supplies the call, so the labels
    // follow the given locale, not the device's.
    return EPaperCoverButtonData(
        buttonText = context.getLocalizedString(localCtx, R.string.bottom_button_default_text),
        continueReadingButtonText = context.getLocalizedString(localCtx, R.string.bottom_button_continue_reading_default_text),
    )
}
