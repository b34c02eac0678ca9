package sg.com.selsadex.platform.android.epaper.ui.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

/**
 * Helper to get colors from ePaperTheme
 * inside a composable.
 */
public final class ColorsProvider {

    public static final ColorsProvider INSTANCE = new ColorsProvider();

    /**
     * The start and end calls share the same guard, so the end call runs only when the start call
     * did. The cast throws ClassCastException if the looked-up value is not EPaperColors.
     */
    public EPaperColors getColors(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-35021563, changed, -1, "sg.com.selsadex.platform.android.epaper.ui.theme.EPaperTheme.<get-colors> (EPaperTheme.kt:23)");
        }
        EPaperColors colors = (EPaperColors) composer.consume(
                EPaperThemeKt.getLocalColors());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return colors;
    }
}
