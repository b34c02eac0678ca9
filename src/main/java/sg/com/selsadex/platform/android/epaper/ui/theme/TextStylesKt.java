package sg.com.selsadex.platform.android.epaper.ui.theme;

import androidx.compose.runtime.h_2;
import androidx.compose.runtime.j_2;
import androidx.compose.ui.text.d0_2;

import v0.v_2;

public abstract class TextStylesKt {

    /**
     * J at the start and V before the return must stay paired on every path. A new style object is
     * built on each call.
     */
    public static final d0_2 getEPaperCoverButtonTextStyle(h_2 composer, int changed) {
        composer.J(597512168);
        if (j_2.H()) {
            j_2.Q(597512168, changed, -1, "sg.com.selsadex.platform.android.epaper.ui.theme.<get-ePaperCoverButtonTextStyle> (TextStyles.kt:19)");
        }
        long fontSize = v_2.e(15);
        // Line height 25.5 against size 15 is a ratio of 1.7; change both together.
        long lineHeight = v_2.c(25.5d);
        androidx.compose.ui.text.font.v_2 fontWeight = new androidx.compose.ui.text.font.v_2(400);
        // The color is read from the current theme colors, so the style follows theme changes.
        long color = ColorsProvider.INSTANCE.getColors(composer, 6).getTertiaryColor();
        androidx.compose.ui.text.font.h_2 fontFamily = EPaperTypography.getMontserratRegular();
        d0_2 ePaperCoverButtonTextStyle = new d0_2(color, fontSize, fontWeight, null, null, fontFamily, null, 0L, null,
                null, null, 0L, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16646104, null);
        if (j_2.H()) {
            j_2.P();
        }
        composer.V();
        return ePaperCoverButtonTextStyle;
    }
}
