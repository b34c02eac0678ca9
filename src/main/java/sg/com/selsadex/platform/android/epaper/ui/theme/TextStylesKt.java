package sg.com.selsadex.platform.android.epaper.ui.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.TextStyle;

import androidx.compose.ui.unit.TextUnitKt;

public abstract class TextStylesKt {

    /**
     * startReplaceGroup at the start and endReplaceGroup before the return must stay paired on
     * every path. A new style object is built on each call.
     */
    public static final TextStyle getEPaperCoverButtonTextStyle(Composer composer, int changed) {
        composer.startReplaceGroup(597512168);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(597512168, changed, -1, "sg.com.selsadex.platform.android.epaper.ui.theme.<get-ePaperCoverButtonTextStyle> (TextStyles.kt:19)");
        }
        long fontSize = TextUnitKt.getSp(15);
        // Line height 25.5 against size 15 is a ratio of 1.7; change both together.
        long lineHeight = TextUnitKt.getSp(25.5d);
        androidx.compose.ui.text.font.FontWeight fontWeight = new androidx.compose.ui.text.font.FontWeight(400);
        // The color is read from the current theme colors, so the style follows theme changes.
        long color = ColorsProvider.INSTANCE.getColors(composer, 6).getTertiaryColor();
        androidx.compose.ui.text.font.FontFamily fontFamily = EPaperTypography.getMontserratRegular();
        TextStyle ePaperCoverButtonTextStyle = new TextStyle(color, fontSize, fontWeight, null, null, fontFamily, null, 0L, null,
                null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16646104, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return ePaperCoverButtonTextStyle;
    }
}
