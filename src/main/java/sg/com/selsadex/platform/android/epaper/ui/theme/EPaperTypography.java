package sg.com.selsadex.platform.android.epaper.ui.theme;

import androidx.compose.ui.text.font.h_2;
import androidx.compose.ui.text.font.i_2;
import androidx.compose.ui.text.font.l_2;

import sg.com.selsadex.platform.android.epaper.ui.FontIds;

public abstract class EPaperTypography {

    /**
     * Each family is built once, at class load, from a single font id. The trailing arguments are
     * the same for all five, so the families differ only by the id they take. A new font should
     * follow the same pattern.
     */
    public static final h_2 openSansBold = i_2.a(
            l_2.b(FontIds.opensans_bold, null, 0, 0, 14, null)
    );

    public static final h_2 interSemibold = i_2.a(
            l_2.b(FontIds.inter_semibold, null, 0, 0, 14, null)
    );

    public static final h_2 curatorHeadSemiBold = i_2.a(
            l_2.b(FontIds.curator_head_st_semi_bold, null, 0, 0, 14, null)
    );

    public static final h_2 montserratRegular = i_2.a(
            l_2.b(FontIds.montserrat_regular, null, 0, 0, 14, null)
    );

    public static final h_2 montserratSemibold = i_2.a(
            l_2.b(FontIds.montserrat_semibold, null, 0, 0, 14, null)
    );

    public static final h_2 getCuratorHeadSemiBold() {
        return curatorHeadSemiBold;
    }

    public static final h_2 getInterSemibold() {
        return interSemibold;
    }

    public static final h_2 getMontserratRegular() {
        return montserratRegular;
    }

    public static final h_2 getMontserratSemibold() {
        return montserratSemibold;
    }

    public static final h_2 getOpenSansBold() {
        return openSansBold;
    }
}
