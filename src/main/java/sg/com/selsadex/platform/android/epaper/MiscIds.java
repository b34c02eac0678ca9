package sg.com.selsadex.platform.android.epaper;

/**
 * Contains known IDs of other resources defined in this application.
 * <p>It should be treated as an immutable static class.</p>
 */
@SuppressWarnings("unused")
public abstract class MiscIds {
    /**
     * Both entries share type byte 0x13, so 2131951622 is 0x7F130006.
     */
    public static final int extended_article = 2131951622;
    public static final int swipe = 2131951633;
}
