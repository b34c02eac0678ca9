/*
 * Exposes font resource ids as public int constants, each copied from the R.font field with the
 * same name.
 */
package sg.com.selsadex.platform.android.epaper.ui;

public abstract class FontIds {

    public static final int curator_head_st_semi_bold = R.font.curator_head_st_semi_bold;
    public static final int inter_semibold = R.font.inter_semibold;
    public static final int montserrat_regular = R.font.montserrat_regular;
    public static final int montserrat_semibold = R.font.montserrat_semibold;
    public static final int opensans_bold = R.font.opensans_bold;
}
