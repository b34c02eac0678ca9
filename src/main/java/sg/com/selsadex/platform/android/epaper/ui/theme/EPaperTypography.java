package sg.com.selsadex.platform.android.epaper.ui.theme;

import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontFamilyKt;
import androidx.compose.ui.text.font.FontKt;

import sg.com.selsadex.platform.android.epaper.ui.FontIds;

public abstract class EPaperTypography {

    /**
     * Each family is built once, at class load, from a single font id. The trailing arguments are
     * the same for all five, so the families differ only by the id they take. A new font should
     * follow the same pattern.
     */
    public static final FontFamily openSansBold = FontFamilyKt.FontFamily(
            FontKt.Font-YpTlLL0$default(FontIds.opensans_bold, null, 0, 0, 14, null)
    );

    public static final FontFamily interSemibold = FontFamilyKt.FontFamily(
            FontKt.Font-YpTlLL0$default(FontIds.inter_semibold, null, 0, 0, 14, null)
    );

    public static final FontFamily curatorHeadSemiBold = FontFamilyKt.FontFamily(
            FontKt.Font-YpTlLL0$default(FontIds.curator_head_st_semi_bold, null, 0, 0, 14, null)
    );

    public static final FontFamily montserratRegular = FontFamilyKt.FontFamily(
            FontKt.Font-YpTlLL0$default(FontIds.montserrat_regular, null, 0, 0, 14, null)
    );

    public static final FontFamily montserratSemibold = FontFamilyKt.FontFamily(
            FontKt.Font-YpTlLL0$default(FontIds.montserrat_semibold, null, 0, 0, 14, null)
    );

    public static final FontFamily getCuratorHeadSemiBold() {
        return curatorHeadSemiBold;
    }

    public static final FontFamily getInterSemibold() {
        return interSemibold;
    }

    public static final FontFamily getMontserratRegular() {
        return montserratRegular;
    }

    public static final FontFamily getMontserratSemibold() {
        return montserratSemibold;
    }

    public static final FontFamily getOpenSansBold() {
        return openSansBold;
    }
}
