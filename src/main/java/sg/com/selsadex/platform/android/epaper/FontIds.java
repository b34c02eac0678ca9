package sg.com.selsadex.platform.android.epaper;

/**
 * Contains known IDs of fonts defined in this application.
 * <p>It should be treated as an immutable static class.</p>
 */
@SuppressWarnings("unused")
public abstract class FontIds {
    /**
     * Android resource ID 0x7F090000: package byte 0x7F, type byte 0x09 shared by every font here,
     * and entry 0. Later fonts differ only in the entry.
     */
    public static final int curator_head_st_regular = 2131296256;
    public static final int curator_head_st_semi_bold = 2131296257;
    public static final int inter_semibold = 2131296258;
    public static final int montserrat_regular = 2131296262;
    public static final int opensans_bold = 2131296264;
    public static final int selane_st_fifty = 2131296274;
}
